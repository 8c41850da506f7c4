/*
 * Network check and POST helper built on Volley. post adds the session's user id to the caller's
 * map, sends the map as the form fields of a StringRequest and hands the answer to the caller's
 * listener, while an error only raises a toast. Each post gets its own queue from requestQueue,
 * which stops after its first finished request.
 */
package com.renralor.ela.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class Utils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which gives false here instead of a
        // crash.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts params with the session's user id to url; a failed request shows a toast.
     */
    public static void post(final Context context, String url, final Map<String, String> params, Response.Listener<String> listener) {
        // Writes into the caller's map and replaces any user_id already there, so the map is
        // changed for the caller too.
        params.put("user_id", new SessionManager(context).getFromSessionManager("USER_ID"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Returns the same map object, so entries added after post but before sending
                // would also go out.
                return params;
            }
        };
        requestQueue(context).add(stringRequest);
    }

    /**
     * A request queue for one request: once that request has finished, the queue stops and its
     * dispatcher threads end.
     */
    public static RequestQueue requestQueue(Context context) {
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
        return requestQueue;
    }
}
