package com.renralor.ela.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Static helpers for checking and requesting runtime permissions.
 */
public class PermissionUtils {



    public static boolean isDeviceAboveMarshmellow()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Stops at the first permission not granted; an empty list counts as all granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        }else{
            Toast.makeText(context, "Permission denied! ", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Request code sent with the location request; the result callback must compare against this
     * value.
     */
    public static final int LOCATION_PERMISSION_ID = 100;


    /**
     * @param context Top level app's each activity's context
     * @return boolean value indicating whether location permission is granted or not
     */
    public static boolean isLocationPermissionGranted(Context context)
    {
        // Both fine and coarse location must be granted; coarse is not checked when fine is
        // denied.
        return checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * @param permission Which permission to check
     * @param context top level app's each activity's context
     * @return boolean value indicating whether particular permission is granted or not
     */
    public static boolean checkPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requesting location permission from user to access current location
     * @param activity RootActivity
     */
    public static void requestLocationPermission(Activity activity)
    {
        // Both location permissions are asked for in one request, answered under
        // LOCATION_PERMISSION_ID.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_ID);
    }

    /**
     * Takes the user to the app's settings page
     * @param activity : root activity
     */
    public static void goToAppSettings(Activity activity)
    {
        // The "package" URI with this app's own name opens its details screen in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens settings in its own task rather than on top of this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
