/*
 * When a connectivity broadcast reports the network as CONNECTED, reads the score cards and
 * resume-test records stored in the local DataSource and POSTs each one to a server endpoint
 * through Volley. A record is deleted locally only when its request gets a response, so anything
 * that fails stays in the database and is sent again on a later CONNECTED broadcast. The fetch
 * methods open and close the database around reading, and each delete reopens it on its own,
 * because responses arrive after the fetch has already closed it. The sessionManager field is set
 * by the fetch methods and read later, when Volley sends each request.
 */
package com.renralor.ela.DatabaseHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renralor.ela.Model.ResumTest;
import com.renralor.ela.Model.ScoreCard;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    String TAG = "NetworkChangeReceiver";
    Context context;
    static int count = 1;
    /**
     * Reassigned from DataSource.getInstance on every fetch and delete, and opened and closed
     * around each use, so no method relies on it staying open between calls.
     */
    DataSource dataSourceSearchData;
    /**
     * Set by both fetch methods and read by every request's getParams when Volley sends it, so a
     * fetch method must have run before any request is queued.
     */
    SessionManager sessionManager;
    WifiManager wifiManager;
    boolean flag = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Only the connectivity action is handled; the network state comes from the NetworkInfo
        // extra carried by the broadcast.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only the exact CONNECTED state starts a sync; CONNECTING and other intermediate
            // states, and a missing extra, do nothing.
            if (info != null && (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)) {
                Log.e("Network","Internet YAY");
                // Both uploads start on every CONNECTED broadcast. Records are deleted only when a
                // response arrives, so a second broadcast before that can post the same records
                // again.
                fetchingRecords(context);
                fetchingResumeRecords(context);
            }

            else if(info != null && (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)) {
                // A disconnect is only logged; requests already queued are not cancelled.
                Log.e("Network","No internet :(");
            }
        }


    }

    /**
     * Reads every stored ScoreCard and queues one POST per record through sendScoreCard, passing
     * each field as a string.
     */
    public void fetchingRecords(final Context context){
        sessionManager = new SessionManager(context);
        dataSourceSearchData = DataSource.getInstance(context);
        dataSourceSearchData.open();
        final ArrayList<ScoreCard> list = dataSourceSearchData.getRecords();

        // With an empty list no request is queued, but the database is still closed below.
        if(list.size() > 0) {
            Log.e("size",String.valueOf(list.size()));
            for (int i = 0; i < list.size(); i++) {

                sendScoreCard(context,list.get(i).getTopic(), list.get(i).getUser_id(),list.get(i).getTime_taken(),list.get(i).getTotal_questions(),
                        list.get(i).getCorrect(),list.get(i).getIncorrect(),list.get(i).getSkipped(),list.get(i).getMarks(),list.get(i).getLocation());

            }

        }
        // Closing here happens before any response arrives, since the requests are asynchronous;
        // deleteRecord reopens the database for each deletion.
        dataSourceSearchData.close();

    }
    /**
     * Works like fetchingRecords for ResumTest rows, except that each record carries its questions
     * field instead of a location.
     */
    public void fetchingResumeRecords(final Context context){
        sessionManager = new SessionManager(context);
        dataSourceSearchData = DataSource.getInstance(context);
        dataSourceSearchData.open();
        final ArrayList<ResumTest> list = dataSourceSearchData.getResumeRecords();

        if(list.size() > 0) {
            Log.e("size",String.valueOf(list.size()));
            for (int i = 0; i < list.size(); i++) {
                rseumeTest(context,list.get(i).getTopic(), list.get(i).getUser_id(),
                        list.get(i).getTime_taken(),list.get(i).getTotal_questions(),
                        list.get(i).getCorrect(),list.get(i).getIncorrect(),
                        list.get(i).getSkipped(),list.get(i).getMarks(),list.get(i).getQuestions());

            }

        }
        dataSourceSearchData.close();

    }

    /**
     * POSTs one resume record; on a response it deletes the stored resume record matching the
     * record's user_id.
     */
    private void rseumeTest(final Context context, final String topic, final String user_id,
                            final String time_taken,final String total_questions,
                            final String correct,final String incorrect,
                            final String skipped,final String marks,final String questions){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizserver.example/LA/resume.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            Log.e("repsonse",response);
                            // The response body is only logged and never checked, so any response
                            // delivered here removes the record.
                            deleteResumeRecord(user_id);

                        } catch (Exception e) {
                            Log.e("volley Error", e.getMessage());

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are ignored; the record stays stored locally.
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // The user_id sent comes from the session at send time, not from the record; the
                // record's own user_id is used only to pick what to delete.
                parms.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                parms.put("topic", topic);
                parms.put("time_taken", time_taken);
                parms.put("total_questions", total_questions);
                parms.put("correct", correct);
                parms.put("incorrect", incorrect);
                parms.put("skipped", skipped);
                parms.put("marks", marks);
                parms.put("questions", questions);
                return parms;
            }
        };
        // Each record gets its own queue, which stops once the request has finished.
        RequestQueue requestQueue = Utils.requestQueue(context);

        // No retry policy is set here, so Volley's default policy for the request applies.
        requestQueue.add(stringRequest);
    }

    /**
     * POSTs one score card to the results endpoint. A response deletes the stored record by its
     * user_id, while any error leaves the record stored for the next CONNECTED broadcast.
     */
    private void sendScoreCard(final Context context, final String topic, final String user_id,
                               final String time_taken, final String total_questions,
                               final String correct, final String incorrect,
                               final String skipped, final String marks, final String location) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizserver.example/LA/add_result.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            Log.e("repsonse",response);
                            deleteRecord(user_id);

                        } catch (Exception e) {
                            Log.e("volley Error", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every listed error type shows the same long toast with the error message; a
                // VolleyError of any other type shows nothing.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }


            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // As in rseumeTest, the posted user_id is read from the session when the request
                // is sent.
                parms.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                parms.put("topic", topic);
                parms.put("time_taken", time_taken);
                parms.put("total_questions", total_questions);
                parms.put("correct", correct);
                parms.put("incorrect", incorrect);
                parms.put("skipped", skipped);
                parms.put("marks", marks);
                parms.put("location", location);
                return parms;
            }
        };
        RequestQueue requestQueue = Utils.requestQueue(context);
        // Sets Volley's stock timeout, retry count and backoff multiplier explicitly, which
        // matches the policy it would use anyway.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Runs from the response listener; opens the database, deletes by user id through deleteById
     * and closes it again.
     */
    public void deleteRecord(String user_id){
        Log.e("deleting first record",user_id);
        dataSourceSearchData = DataSource.getInstance(context);
        dataSourceSearchData.open();
        dataSourceSearchData.deleteById(user_id);
        dataSourceSearchData.close();
    }
    /**
     * The resume-table counterpart of deleteRecord, deleting through deleteResumeById.
     */
    public void deleteResumeRecord(String user_id){
        Log.e("deleting first record",user_id);
        dataSourceSearchData = DataSource.getInstance(context);
        dataSourceSearchData.open();
        dataSourceSearchData.deleteResumeById(user_id);
        dataSourceSearchData.close();
    }

    /**
     * Configures the given dialog as a non-cancelable horizontal bar from 0 to 100 and shows it;
     * the caller keeps the dialog and must update and dismiss it.
     */
    public void showProgressDialog(ProgressDialog pd){
        pd.setTitle("");
        pd.setCancelable(false);
        pd.setIndeterminate(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);
        pd.show();
    }

}
