/*
 * Runs as a JUnit test only so that Robolectric can host the app: start follows MainActivity's
 * redirect to login when it makes one, can submit credentials from system properties, and hands
 * each screen reached to show. The fixed screen qualifiers give the decor view a definite size,
 * and native graphics mode makes drawing produce real pixels for the PNGs.
 */
package com.renralor.ela;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: opens the launcher, MainActivity, under Robolectric
 * against the stub backend, logs in with -Dela.email and -Dela.password when they are given, and
 * prints each screen's text and saves it as a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity screen = main;
        // MainActivity starts LoginActivity when nobody is logged in; otherwise next is null and
        // the dashboard itself is shown.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        }
        show(screen, "1-start");
        String email = System.getProperty("ela.email");
        // Only a login screen gets the credentials; the password defaults to empty when its
        // property is absent.
        if (screen instanceof LoginActivity && email != null) {
            ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
            ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("ela.password", ""));
            screen.findViewById(R.id.btnLogin).performClick();
            final Activity login = screen;
            // Waits until the login screen finishes or has started another screen; the Intent
            // taken next then picks the branch.
            TestSupport.await(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
            next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                show(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "2-after-login");
            } else {
                System.out.println("Login refused; the screen stays:");
                show(login, "2-login-refused");
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + text);
        // The decor view already has its size from setup's layout under the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates the folder when missing and does nothing when it exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view is skipped with its whole subtree; GONE and INVISIBLE both count as
        // hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts are TextViews too, so typed email and password text is printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
