/*
 * Shows a quiz result screen. onCreate reads the counts and millisecond times passed in the
 * launching Intent, writes them into the score views, and starts a chained bounce, slide and fade
 * intro driven by the AnimationListener callbacks. The same values are posted to a results
 * endpoint when Utils reports a connection. When it does not, or when the post ends in
 * deliverError without a cached reply, they are written to the local DataSource instead. Each
 * onResume shows a feedback dialog unless the session's "feedback" value is "0", and a successful
 * feedback post sets it to "0".
 */
package com.renralor.ela.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.renralor.ela.DatabaseHelper.DataSource;
import com.renralor.ela.Model.ScoreCard;
import com.renralor.ela.R;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ScoreCardActivity extends AppCompatActivity implements Animation.AnimationListener {

    TextView skip, tvMinutes, tvTMinutes, tvMarks, tvTMarks;
    int question_count = 0;
    String title;
    String location;
    FrameLayout flScore;
    String name;
    SessionManager sessionManager;
    /**
     * Set when the instance is built, so the listeners, dialogs and request queues below all use
     * this activity as their Context.
     */
    Context context = this;
    ImageView ivMaam, ivSlate;
    String compant_id;
    Button btnBack;
    Animation animFadein, animFadeinSlate, animFadeinScore;
    /**
     * Step marker for the intro chain: it starts at "lady", onAnimationEnd moves it to "slate" and
     * then "record", and "record" matches no branch, so the chain stops there.
     */
    String animation_type = "lady";
    TextView total_question, incorrect, correct, total_time_taken1;
    String total_no_q, total_rights, total_time, user_id, total_time_taken, total_marks;
    String total_time_taken_minutes;
    TextView titletv;
    String incorrect_anser_count, skip_count;
    Toolbar toolbar;
    ActionBar actionBar;
    DataSource dataSourceSearchData;
    String feedback_count;

    /**
     * Static, so the counter is shared by every instance in the process and keeps rising across
     * screens. It starts again at 1 only when the process restarts, because no code resets it.
     */
    static int recordCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_card);
        // Runs right after setContentView, because getToolBar looks up the toolbar view in that
        // layout.
        getToolBar();
        sessionManager = new SessionManager(context);
        user_id = sessionManager.getFromSessionManager("USER_ID");
        ivMaam = (ImageView) findViewById(R.id.ivMaam);
        ivSlate = (ImageView) findViewById(R.id.ivSlate);
        flScore = (FrameLayout) findViewById(R.id.flScore);
        titletv = (TextView) findViewById(R.id.title);
        total_question = (TextView) findViewById(R.id.total_question);
        correct = (TextView) findViewById(R.id.correct);
        incorrect = (TextView) findViewById(R.id.incorrect);

        skip = (TextView) findViewById(R.id.skip);
        total_time_taken1 = (TextView) findViewById(R.id.total_time_taken1);
        tvTMarks = (TextView) findViewById(R.id.tvTMarks);
        tvMarks = (TextView) findViewById(R.id.tvMarks);
        tvMinutes = (TextView) findViewById(R.id.tvMinutes);
        tvTMinutes = (TextView) findViewById(R.id.tvTMinutes);


        total_marks = getIntent().getStringExtra("total_marks");
        location = getIntent().getStringExtra("location");
        total_no_q = getIntent().getStringExtra("total_no_q");
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        titletv.setText(name);

        total_rights = getIntent().getStringExtra("total_rights");
        total_time = getIntent().getStringExtra("total_time");
        total_time_taken = getIntent().getStringExtra("total_time_taken");
        incorrect_anser_count = getIntent().getStringExtra("incorrect");
        skip_count = getIntent().getStringExtra("skip");



        // total_time_taken must be a decimal millisecond string, since Long.parseLong throws on
        // null or non-numeric input. For example, "125000" becomes "02:05".
        total_time_taken_minutes = hmsTimeFormatter(Long.parseLong(total_time_taken));
        // Truncates to whole minutes, so a total_time of 90000 ms gives 1, and anything under
        // 60000 ms gives 0.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(total_time));

        total_question.setText(total_no_q);
        // Marks are shown out of the question count, and tvMarks below shows the correct count. A
        // full score is therefore total_rights equal to total_no_q.
        tvTMarks.setText("/" + total_no_q);
        total_time_taken1.setText(String.valueOf(minutes + " minutes"));
        correct.setText(total_rights);
        tvMarks.setText(total_rights);
        incorrect.setText(incorrect_anser_count);
        skip.setText(skip_count);
        tvMinutes.setText(total_time_taken_minutes);
        // The minute limit comes from total_time, while tvMinutes shows the mm:ss taken. With
        // 125000 ms taken and a 300000 ms limit, the screen reads "02:05" over "/5".
        tvTMinutes.setText("/" + String.valueOf(minutes));


        btnBack = (Button) findViewById(R.id.btnBack);
        compant_id = sessionManager.getFromSessionManager("COMPANY");

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        animFadeinSlate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        animFadeinScore = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        animFadein.setAnimationListener(this);
        ivMaam.setVisibility(View.VISIBLE);
        ivMaam.startAnimation(animFadein);

        // The connection check only picks the first path. If the post later fails, deliverError
        // still falls back to saveToLocalDb.
        if (Utils.isConnectedToInternet(this))
            sendScoreCard();
        else {
            saveToLocalDb();
        }

    }

    /**
     * Opens the shared DataSource, inserts one ScoreCard and closes it again, so each call leaves
     * the source closed. The record holds the same values sent by sendScoreCard plus the next
     * recordCount value.
     */
    public void saveToLocalDb() {
        dataSourceSearchData = DataSource.getInstance(getApplicationContext());
        dataSourceSearchData.open();
        // The post-increment stores the current counter and then raises it, so the first record in
        // a process gets "1" and the next gets "2".
        dataSourceSearchData.insert(new ScoreCard(title, String.valueOf(recordCount++), total_time_taken_minutes, total_no_q, total_rights, incorrect_anser_count, skip_count, total_rights, location));
        dataSourceSearchData.close();
    }


    /**
     * Posts this screen's result as form fields built in getParams. Replies only reach Log.
     * Failures are routed through the deliverError override, which either replays a cache entry or
     * stores the result locally.
     */
    private void sendScoreCard() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/LA/add_result.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("repsonse", response);
                        } catch (Exception e) {
                            Log.e("volley Error", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {

                            sendScoreCard();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (error instanceof NoConnectionError) {

                            sendScoreCard();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {

                            sendScoreCard();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {

                            sendScoreCard();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {

                            sendScoreCard();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {

                            sendScoreCard();
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Starts from the cache headers of the reply, or from an empty entry when the
                    // headers give none.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    // These give a soft expiry 180000 ms and a hard expiry 86400000 ms past the
                    // current time.
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // The body is decoded by StringRequest's own parsing, using the charset from
                    // the reply headers.
                    return super.parseNetworkResponse(response);
                } catch (Exception e) {
                    // Any exception during parsing is turned into a ParseError result rather than
                    // thrown.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                // Replays the cached body as a success only for NoConnectionError and only when a
                // cache entry exists. Otherwise the result is stored locally, so that
                // NetworkChangeReceiver uploads it later. This override does not call super, so no
                // error reaches the error listener above through this path.
                if (error instanceof NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        NetworkResponse networkResponse = new NetworkResponse(entry.data, entry.responseHeaders);
                        // This re-parses the cached bytes through the override above, so a cached
                        // body is decoded the same way as a live one.
                        String cachedString = parseNetworkResponse(networkResponse).result;
                        deliverResponse(cachedString);
                        return;
                    }
                }
                saveToLocalDb();
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id is read from the session when the request is built, not taken from
                // the field set in onCreate.
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("topic", title);
                params.put("time_taken", total_time_taken_minutes);
                params.put("total_questions", total_no_q);
                params.put("correct", total_rights);
                params.put("incorrect", incorrect_anser_count);
                params.put("skipped", skip_count);
                // "marks" carries the correct count, the same value as "correct", so the score
                // sent equals the number of right answers.
                params.put("marks", total_rights);
                params.put("location", location);
                return params;
            }
        };
        // Each call gets its own queue, which stops once the request has finished.
        RequestQueue requestQueue = Utils.requestQueue(context);
        // A result's reply is not cached, so a failed send is never answered by an earlier one.
        stringRequest.setShouldCache(false);
        // The timeout, retry count and backoff are Volley's defaults, so a slow send is retried by
        // Volley before deliverError runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    private void getToolBar() {
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow is enabled here, and onOptionsItemSelected turns its press into a move to
        // the topic screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Score card");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // The call still falls through to super, so the result returned is the framework's,
            // not a fixed true.
            calldashBoard();
        }

        return super.onOptionsItemSelected(item);
    }

    private void calldashBoard() {
        Intent intent = new Intent(this, TopicContentActivity.class);
        // finish only marks this activity as finishing, so the intent built here can still be
        // started afterwards.
        finish();

        intent.putExtra("title", "Content");

        startActivity(intent);

    }

    private String hmsTimeFormatter(long milliSeconds) {
        // The first field is minutes modulo 60 and the second seconds modulo 60, so whole hours
        // are dropped. For example, 3725000 ms gives 62 − 60 = 2 minutes and 3725 − 3720 = 5
        // seconds, which shows "02:05".
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
        return hms;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so the value reflects changes made while this screen was in the
        // background. Feedback is asked for until addFeedback has set it to "0".
        feedback_count = sessionManager.getFromSessionManager("feedback");
        // The stored value must not be null here, because equals is called on it.
        if (!feedback_count.equals("0"))
            openFeedbackPopup();
    }

    private void openFeedbackPopup() {
        final Dialog dialog;
        final EditText etFeedback;
        ImageView ivCancel;
        Button btnOK;
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedback_form);
        etFeedback = (EditText) dialog.findViewById(R.id.etFeedback);
        btnOK = (Button) dialog.findViewById(R.id.btnOK);
        ivCancel = (ImageView) dialog.findViewById(R.id.ivCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only sets an error on the field and sends nothing, so the dialog
                // stays open.
                if (!TextUtils.isEmpty(etFeedback.getText().toString())) {
                    addFeedback(context, sessionManager.getFromSessionManager("USER_ID"), etFeedback.getText().toString(), sessionManager.getFromSessionManager("version"), dialog);

                } else {
                    etFeedback.setError("Enter Feedback here");
                }

            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the "feedback" session value unchanged, so the dialog is shown
                // again on the next onResume.
                dialog.cancel();
            }
        });
        // Back presses and outside taps cannot close the dialog. It closes only through ivCancel
        // or a successful send in addFeedback.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts user id, text and version as form fields. Only a success reply sets the session flag
     * to "0" and closes the dialog passed in.
     */
    public void addFeedback(final Context context, final String user_id, final String feedback, final String version, final Dialog dialog) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/LA/add_feedback.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Writing "0" is what stops onResume from opening the popup again.
                    sessionManager.setToSessionManager("feedback", "0");
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the stack trace is printed. The dialog stays open and the flag
                // is unchanged, so the user can press OK to send again.
                volleyError.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("feedback", feedback);
                params.put("version", version);
                return params;
            }
        };
        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chain the intro animations: lady -> slate -> score card
        if (animation_type.equals("lady")) {
            animation_type = "slate";
            // The listener is attached before each next animation starts, so that animation's end
            // calls back here and moves the chain one step further.
            animFadeinSlate.setAnimationListener(this);

            ivSlate.setVisibility(View.VISIBLE);
            ivSlate.startAnimation(animFadeinSlate);
        }
        else if (animation_type.equals("slate")) {
            // After this step no branch matches, so the end of the score fade starts nothing
            // further.
            animation_type = "record";
            animFadeinScore.setAnimationListener(this);
            flScore.setVisibility(View.VISIBLE);
            flScore.startAnimation(animFadeinScore);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


    public void onClick(View view) {
        // Opens the topic screen with the same "title" extra as calldashBoard, but finishes this
        // activity after starting the new one rather than before.
        Intent intent = new Intent(this, TopicContentActivity.class);
        intent.putExtra("title", "Content");
        startActivity(intent);
        finish();


    }
}
