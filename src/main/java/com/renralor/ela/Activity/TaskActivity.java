/*
 * Runs a timed quiz for one topic: a Volley POST fetches the questions together with any saved
 * progress, each question is shown in the frame layout with a one-minute countdown, and the review
 * button grades the current picks. Shared fields carry state between the callbacks: question_count
 * indexes questionsModels, ansList holds the normalized picks for the question on screen, and the
 * session's correct, incorrect and skip counters are added to the resumed totals read from the
 * server. A wrong answer plays the heart GIF, and the GIF's completion callback opens the
 * wrong-answer or lifeline-over dialog, whose buttons lead to the next question or the score card.
 * Leaving through the back key or the up button posts the totals to the server, or stores them in
 * the local database when offline or when the post fails. Location updates from the fused provider
 * run between onResume and onPause, and each update asks a service for the address when a Geocoder
 * is present.
 */
package com.renralor.ela.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.renralor.ela.DatabaseHelper.DataSource;
import com.renralor.ela.Model.CorrectAnswer;
import com.renralor.ela.Model.Options;
import com.renralor.ela.Model.QuestionsModel;
import com.renralor.ela.Model.ResumTest;
import com.renralor.ela.R;
import com.renralor.ela.Utility.LocationTrack;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Activity for one quiz topic that is also its own click listener for the review and hint buttons
 * and its own GIF animation listener, so the end of the heart animation drives the wrong-answer
 * flow. Intent extras supply the topic id and the toolbar title, and the session supplies the user
 * and company ids sent with each request.
 */
public class TaskActivity extends AppCompatActivity implements View.OnClickListener, AnimationListener {
    SessionManager sessionManager;
    String name, title, topic_id, cat_id;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Filled from the server reply in question order; question_count indexes it, and every grading
     * and display path reads the question at that index.
     */
    public ArrayList<QuestionsModel> questionsModels;
    /**
     * cAns and cAns1 are replaced with fresh lists for every parsed question and handed to that
     * question's model, so after parsing these fields point at the last question's lists. cAns1
     * holds the normalized answer strings that equalLists compares with ansList.
     */
    public ArrayList<CorrectAnswer> cAns;
    public ArrayList<String> cAns1;
    /**
     * Rebuilt for each question during parsing, like cAns; each model keeps its own option list.
     */
    public ArrayList<Options> options;
    private TextView textViewTime,currentAddTv;
    private ProgressBar progressBar,progressBarCircle;
    Context context = this;
    View chapterInflater;
    ViewGroup container;
    LinearLayout single, multiple, a, b, c, d, a1, b1, c1, d1;
    TextView optionA, optionB, optionC, optionD,answer_mcq_final;
    CheckBox optionA1, optionB1, optionC1, optionD1;
    TextView tvQuestion, etAnswer,tvQuestionHint;
    ImageView ivQuestion, ivHeart1, ivHeart2, ivHeart3;
    GifImageView gifImageView;
    private GifDrawable gifDrawable;
    LinearLayout answer_mcq;
    int question_postion;
    private CountDownTimer countDownTimer;
    /**
     * Changed only by startStop and by the timer's onFinish; startCountDownTimer and
     * stopCountDownTimer leave it as it is.
     */
    private TimerStatus timerStatus = TimerStatus.STOPPED;
    /**
     * Index of the question on screen. It moves forward when the review_popup for a correct answer
     * opens, when the right-answer dialog opens, and when a timed-out question is skipped;
     * setQuestion reads it, so callers compare it with questionsModels.size() first.
     */
    int question_count = 0;
    /**
     * These counts cover this session only; every total that is sent, stored or shown adds the
     * matching resume_ value read from the server.
     */
    int correct_anser_count;
    int incorrect_anser_count;
    int skip_count = 0;
    ProgressDialog progressDialog;
    String company_id;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    /**
     * Set from the permission result; while true, onResume no longer starts location updates or
     * asks for the permission.
     */
    boolean locationPermissionDenied;
    private LocationAddressResultReceiver addressResultReceiver;
    private Location currentLocation;
    LocationTrack locationTrack;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Time from earlier sessions, taken from the resume data's time_taken, and added to
     * total_time_taken in every report.
     */
    private long Resumetotal_time_taken = 0;
    String locationAddress = "";
    /**
     * Ids of questions counted as attempted: those listed in the resume data plus ones graded in
     * this session, which are added only when not already present. Saves join them with a comma
     * after each id.
     */
    ArrayList<String> listOfattemptedQuestions;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Progress from earlier sessions, taken from the last entry of resume_data, or zero when there
     * is none.
     */
    int resume_correct = 0, resume_incorrect, resume_skip;
    LinearLayout btnReview, btnHint;
    View view_review;
    /**
     * Picks for the question on screen, each with newlines turned into spaces and trimmed so it
     * can match cAns1; setQuestion gives every question a new empty list.
     */
    ArrayList<String> ansList = new ArrayList<>();
    /**
     * Per-question length of one minute; timeCheck is measured against it, and the score totals
     * multiply the question count by it.
     */
    private long timeCountInMilliSeconds = 1 * 60000;
    /**
     * Elapsed milliseconds summed over this session; each dialog's confirm button adds the current
     * timeCheck.
     */
    private long total_time_taken;
    DataSource dataSourceSearchData;
    FrameLayout questions_framelayout;
    /**
     * Static, so it is shared by all instances and starts again at 1 only in a new process; each
     * local save uses the current value and then increments it.
     */
    static int resumeId = 1;
    int showVideoAdOnce = 0;
    /**
     * Selects what the GIF's end does: 0 shows the wrong-answer dialog for too few picks, 1 the
     * one for a wrong set of picks, and 2, set at the third wrong answer, the lifeline-over popup.
     */
    int wrongansweMethoutExcute = 0;
    int reward = 0;
    /**
     * Milliseconds elapsed on the current question's countdown, updated on each tick and added to
     * total_time_taken when a dialog is confirmed.
     */
    long timeCheck = 0;

    /**
     * Called by the GIF drawable when it reports a finished loop of the heart animation started by
     * changeLifelineImage. It flips the play state, hides the animation view and then shows the
     * dialog selected by wrongansweMethoutExcute, so a wrong answer's dialog appears only after
     * the animation reports its end.
     */
    @Override
    public void onAnimationCompleted(int loopNumber) {
        // A one-element array, so the click listeners created in wrongAnswer and wrongAnswerOne
        // can append the correct-answer text to it; a captured local must be effectively final.
        String[] given_correct_answer = {""};
        // The same toggle as toggleAnimation: a playing GIF is stopped and a stopped one is
        // started.
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }
        gifImageView.setVisibility(View.GONE);
        // 0 is set by showReview for too few picks, 1 for a wrong set of picks, and 2 by
        // changeLifelineImage once the third heart is used.
        if (wrongansweMethoutExcute == 0) {
            wrongAnswer(given_correct_answer);
        } else if (wrongansweMethoutExcute == 1) {
            wrongAnswerOne(given_correct_answer);
        }else{
            openFailedTextPopup();
        }
    }

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    /**
     * Order matters: the session manager must exist before init reads the company id, the intent
     * extras and the company id must be set before preapreList builds its parameters, and
     * askLocationPermissionForUsingLocation creates the location client and callback that onPause
     * removes. The progress dialog is shown before the request because both of the request's
     * listeners dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_task);
        sessionManager = new SessionManager(context);
        getIntentData();
        getToolBar();
        init();
        askLocationPermissionForUsingLocation();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        preapreList();
    }

    /**
     * Stops the GIF and limits later playback to four loops; init calls it so the animation sits
     * stopped until the first wrong answer.
     */
    private void resetAnimation() {
        gifDrawable.stop();
        gifDrawable.setLoopCount(4);
    }

    /**
     * Called from changeLifelineImage, where a stopped GIF is started and a playing one is
     * stopped.
     */
    private void toggleAnimation() {
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }
    }

    /**
     * Looks up the views and registers this activity on the GIF drawable set on the ivAnimHeart
     * view in the layout. Any exception is printed, and the lookups after the failing one are
     * skipped, leaving those fields null.
     */
    private void init() {
        try {
            gifImageView = (GifImageView) findViewById(R.id.ivAnimHeart);
            gifDrawable = (GifDrawable) gifImageView.getDrawable();
            gifDrawable.addAnimationListener(this);
            resetAnimation();
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            textViewTime = (TextView) findViewById(R.id.textViewTime);
            btnReview = (LinearLayout) findViewById(R.id.btnReview);
            btnHint = (LinearLayout) findViewById(R.id.btnHint);
            ivHeart1 = findViewById(R.id.ivHeart1);
            ivHeart2 = findViewById(R.id.ivHeart2);
            ivHeart3 = findViewById(R.id.ivHeart3);
            questions_framelayout = findViewById(R.id.questions_framelayout);
            btnReview.setOnClickListener(this);
            btnHint.setOnClickListener(this);
            // The company id read here is sent later with the question request and becomes part of
            // its cache key.
            company_id = sessionManager.getFromSessionManager("COMPANY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the screen's extras: name becomes the toolbar title and topic_id goes into every
     * request and save. The attempted-question list is created here, before the question reply can
     * add resumed ids to it.
     */
    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        topic_id = getIntent().getStringExtra("topic_id");
        cat_id = getIntent().getStringExtra("cat_id");
        name = getIntent().getStringExtra("name");
        listOfattemptedQuestions = new ArrayList<>();
    }

    /**
     * Uses the abMain toolbar as the action bar with an up arrow; the up press arrives as
     * android.R.id.home in onOptionsItemSelected, which saves progress before closing.
     */
    private void getToolBar() {
        toolbar = findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(name);
    }

    /**
     * Handles the answer to the request made in startLocationUpdates. A grant starts updates at
     * once; a denial, or an interrupted request that gives empty arrays, sets the flag that keeps
     * onResume from asking again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The request code 2 matches the one passed when the permission was asked for.
            case LOCATION_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionDenied = false;
                    startLocationUpdates();
                } else {
                    locationPermissionDenied = true;
                    Toast.makeText(this, "Location permission not granted, " + "restart the app if you want the feature", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the user, topic and company ids and turns the JSON reply into QuestionsModel entries,
     * then shows the first question. The reply carries questions_list, resume_data with earlier
     * progress, and question_no, the number the question labels continue from. A reply without
     * questions leaves the screen empty after the dialog closes; an exception while parsing shows
     * its message as a toast.
     */
    private void preapreList() {
        final StringRequest strReq1 = new StringRequest(Request.Method.POST,
                "https://quiz-api.example/LA/get_call_etiquette.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so the dialog closes whether or not the
                            // parsing below succeeds.
                            progressDialog.dismiss();
                            questionsModels = new ArrayList<>();
                            JSONObject object = new JSONObject(response);
                            String question_title = "", question_image = "", answer_given = "", questionType = "", question_id = "";
                            JSONArray questionAnsArr = null, optionArr = null;
                            QuestionsModel questionsModel;
                            int question_no = 0;
                            JSONArray questionAnsArr2 = null;
                            String sub_question_type = "";
                            // Reads the three top-level keys: the two arrays are parsed again from
                            // their string form and question_no is parsed as an integer. A missing
                            // key makes JSONObject.get throw, which ends in the catch below.
                            for (int i = 0; i < object.length(); i++) {
                                questionAnsArr = new JSONArray(object.get("questions_list").toString());
                                questionAnsArr2 = new JSONArray(object.get("resume_data").toString());
                                question_no = Integer.parseInt(object.get("question_no").toString());
                            }
                            // Every resume entry overwrites the counts and the time, so the last
                            // entry's values stay, while each entry's question ids are appended.
                            if (questionAnsArr2.length() > 0) {
                                for (int i = 0; i < questionAnsArr2.length(); i++) {
                                    resume_skip = Integer.parseInt(questionAnsArr2.getJSONObject(i).get("skipped").toString());
                                    resume_correct = Integer.parseInt(questionAnsArr2.getJSONObject(i).get("correct").toString());
                                    resume_incorrect = Integer.parseInt(questionAnsArr2.getJSONObject(i).get("incorrect").toString());
                                    Resumetotal_time_taken = Integer.parseInt(questionAnsArr2.getJSONObject(i).get("time_taken").toString());
                                    // resume_correct ends holding marks, which replaces the
                                    // correct value read just before; time_taken is parsed as an
                                    // int and widened to long.
                                    resume_correct = Integer.parseInt(questionAnsArr2.getJSONObject(i).get("marks").toString());
                                    String list = questionAnsArr2.getJSONObject(i).get("questions").toString();
                                    // split drops trailing empty strings, so a saved list "12,15,"
                                    // gives the ids "12" and "15"; an empty string still gives one
                                    // empty id.
                                    String[] questionIdArr = list.split(",");
                                    for (int j = 0; j < questionIdArr.length; j++) {
                                        listOfattemptedQuestions.add(questionIdArr[j]);
                                    }
                                }
                            } else {
                                // With no resume data every resumed count and the resumed time
                                // start from zero.
                                resume_skip = 0;
                                resume_correct = 0;
                                resume_incorrect = 0;
                                Resumetotal_time_taken = 0;
                            }

                            // Questions are built only from a non-empty list; otherwise
                            // questionsModels stays empty and no question is shown.
                            if (questionAnsArr.length() > 0 && questionAnsArr != null) {
                                // Each pass reads one question's id, type, sub-type, title, image,
                                // stored answer, correct answers and options, and builds one model
                                // from them.
                                for (int i = 0; i < questionAnsArr.length(); i++) {
                                    question_id = questionAnsArr.getJSONObject(i).get("question_id").toString();
                                    questionType = questionAnsArr.getJSONObject(i).get("question_type").toString();
                                    sub_question_type = questionAnsArr.getJSONObject(i).get("sub_question_type").toString();
                                    // The label continues from the server's number: with
                                    // question_no 5, the first listed question reads "6. "
                                    // followed by its title, the next "7. ".
                                    question_no++;
                                    question_title = question_no + ". " + questionAnsArr.getJSONObject(i).get("question_title").toString();
                                    question_image = questionAnsArr.getJSONObject(i).get("question_image").toString();
                                    // org.json turns a JSON null into the string "null", which
                                    // showReview treats as no answer given.
                                    answer_given = questionAnsArr.getJSONObject(i).get("answer_given").toString();
                                    // answer_correct may arrive either as a JSON array or as a
                                    // string holding one, because its string form is parsed again
                                    // into a JSONArray.
                                    JSONArray ansArr = new JSONArray(questionAnsArr.getJSONObject(i).get("answer_correct").toString());
                                    cAns = new ArrayList<>();
                                    cAns1 = new ArrayList<>();
                                    if (sub_question_type.equalsIgnoreCase("single")) {
                                        // answer_correct is a JSON array whose entries are read
                                        // as they are, so a quote, slash or comma in an answer
                                        // stays. A single-answer question takes the first entry.
                                        String ansTitle = ansArr.optString(0);
                                        CorrectAnswer correctAns = new CorrectAnswer(ansTitle);
                                        cAns.add(correctAns);
                                        // Replacing newlines with spaces and trimming gives the
                                        // same form the option listeners build from the raw
                                        // titles, and equalLists relies on that match.
                                        cAns1.add(ansTitle.replace("\n", " ").trim());
                                    } else {
                                        // Multi-answer questions keep every entry, each in the
                                        // same newline-to-space and trimmed form as the single
                                        // case.
                                        for (int j = 0; j < ansArr.length(); j++) {
                                            String string = ansArr.getString(j);
                                            CorrectAnswer correctAns = new CorrectAnswer(string);
                                            cAns.add(correctAns);
                                            cAns1.add(string.replace("\n", " ").trim());
                                        }
                                    }

                                    // Options keep the server's order; the layouts show them by
                                    // position, so option 0 is row A, option 1 row B, and so on.
                                    optionArr = new JSONArray(questionAnsArr.getJSONObject(i).get("options").toString());
                                    options = new ArrayList<>();
                                    for (int k = 0; k < optionArr.length(); k++) {
                                        String id = optionArr.getJSONObject(k).get("id").toString();
                                        String option_image = optionArr.getJSONObject(k).get("option_image").toString();
                                        String option_title = optionArr.getJSONObject(k).get("option_title").toString();
                                        Options options1 = new Options(id, option_image, option_title);
                                        options.add(options1);
                                    }
                                    // Each model receives the answer and option lists built fresh
                                    // in this pass, so no two questions share a list.
                                    questionsModel = new QuestionsModel(question_title, question_image, cAns, questionType, answer_given, question_id, options, sub_question_type, cAns1);
                                    questionsModels.add(questionsModel);
                                }
                            }
                            // The progress bar's maximum is the number of fetched questions; each
                            // finished question later sets the progress to question_count + 1.
                            if (questionsModels.size() > 0) {
                                progressBar.setMax(questionsModels.size());
                                setQuestion();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                }
                // Every error, a timeout included, closes the loading dialog and shows the same
                // message; the activity stays open with no questions.
                progressDialog.dismiss();
                Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
            }
        }
        ) {
            // Volley calls this on a worker thread with the raw reply; what it returns is what
            // reaches onResponse or the error listener.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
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
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // The string passed to onResponse comes from StringRequest's own parsing of
                    // the same reply, decoded with the charset named in the headers.
                    return super.parseNetworkResponse(response);
                } catch (Exception e) {
                    // Any exception while reading the headers or decoding the body becomes a
                    // ParseError, which reaches the error listener.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                // Without a connection, fall back to this request's cached response; any other
                // error goes on to the error listener.
                if (error instanceof NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        // The cached bytes and headers are parsed again and handed to onResponse
                        // as if they were a fresh reply, so an offline user still gets the last
                        // questions fetched for the same user, topic and company.
                        deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            // POST replies are cached under the url alone, so the posted fields are added to the
            // key: each user and topic keeps its own reply for the offline fallback.
            @Override
            public String getCacheKey() {
                // The parameter map's string form follows the url, so the key changes whenever the
                // user, topic or company id does.
                return super.getCacheKey() + getParams();
            }

            /**
             * Request parameters
             */
            @Override
            public Map<String, String> getParams() {
                // The values come from the session and from fields set in onCreate; getCacheKey
                // calls this too, so the same values shape the cache key.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("topic", topic_id);
                params.put("company_id", company_id);
                return params;
            }
        };
        Utils.requestQueue(context).add(strReq1);
    }

    /**
     * Sends progress to the server, adding this session's counts and time to the resumed ones;
     * marks repeats the correct count. The screen closes after the reply; when the save fails,
     * the progress is stored locally instead and the screen closes too.
     */
    private void rseumeTest() {
        final StringRequest strReq1 = new StringRequest(Request.Method.POST,
                "https://quiz-api.example/LA/resume.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("repsonse", response);
                            // Any successful reply closes the screen, whatever its body says.
                            // onBackPressed is called directly, so onKeyDown does not intercept it
                            // and the save is not started again.
                            onBackPressed();
                        } catch (Exception e) {
                            Log.e("volley Error", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                }
                // Every error, a timeout included, stores the progress locally instead;
                // saveToLocalDb then closes the screen.
                saveToLocalDb();
            }
        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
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
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return super.parseNetworkResponse(response);
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                // Without a connection, fall back to this request's cached response; any other
                // error goes on to the error listener.
                if (error instanceof NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        deliverResponse(parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders)).result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            /**
             * Request parameters
             */
            @Override
            public Map<String, String> getParams() {
                // Joins the ids with a comma after each, e.g. "12" and "15" give "12,15,", the
                // form the question request later splits back into ids.
                StringBuilder builder = new StringBuilder();
                for (String details : listOfattemptedQuestions) {
                    builder.append(details + ",");
                }
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("topic", topic_id);
                // Each total adds this session to the resumed value; the time is in milliseconds,
                // and total_questions is always sent as "20".
                params.put("time_taken", String.valueOf(total_time_taken + Resumetotal_time_taken));
                params.put("total_questions", "20");
                params.put("correct", String.valueOf(correct_anser_count + resume_correct));
                params.put("incorrect", String.valueOf(incorrect_anser_count + resume_incorrect));
                params.put("skipped", String.valueOf(skip_count + resume_skip));
                params.put("marks", String.valueOf(correct_anser_count + resume_correct));
                params.put("questions", String.valueOf(builder));
                return params;
            }
        };
        // A save's reply is not cached, so a failed save is never answered by an earlier one.
        strReq1.setShouldCache(false);
        Utils.requestQueue(context).add(strReq1);
    }

    /**
     * Location updates run only while the activity is in the foreground. After a denial the
     * permission is not asked for again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!locationPermissionDenied)
            startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while paused; onResume starts them again unless the permission was denied.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Receives the address service's results on the Handler created in
     * askLocationPermissionForUsingLocation, which runs them on the thread that built it, the main
     * thread, since it is made during onCreate.
     */
    private class LocationAddressResultReceiver extends ResultReceiver {
        LocationAddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
            // Code 0 is logged as a missing location and starts the lookup again, and code 1 shows
            // a toast. Neither returns, so the address_result string is passed on for every code.
            if (resultCode == 0) {
                Log.d("Address", "Location null retrying");
                getAddress();
            }
            if (resultCode == 1) {
                Toast.makeText(TaskActivity.this, "Address not found, ", Toast.LENGTH_SHORT).show();
            }
            // Bundle.getString gives null when the key is absent, so showResults can receive null.
            String currentAdd = resultData.getString("address_result");
            showResults(currentAdd);
        }
    }

    /**
     * Creates the result receiver, the fused location client and the callback, then starts
     * updates; it must run before onResume and onPause, which use the client and the callback.
     */
    public void askLocationPermissionForUsingLocation() {
        addressResultReceiver = new LocationAddressResultReceiver(new Handler());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Takes the first location of each delivered batch and asks for its address, so a
                // lookup starts on every update, about every one to two seconds.
                currentLocation = locationResult.getLocations().get(0);
                getAddress();
            }
        };
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Without fine location permission it asks for it and returns; the answer comes to
        // onRequestPermissionsResult, which calls this again on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        } else {
            // Updates come every 2 s, no faster than every 1 s, at high accuracy; the null looper
            // delivers callbacks on the calling thread's looper, here the main thread.
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(2000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
        }
    }

    /**
     * Starts GetAddressIntentService with the result receiver and the latest location as extras;
     * on a device without a Geocoder it only shows a toast.
     */
    private void getAddress() {
        if (!Geocoder.isPresent()) {
            Toast.makeText(this, "Can't find current address, ", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, GetAddressIntentService.class);
        intent.putExtra("add_receiver", addressResultReceiver);
        intent.putExtra("add_location", currentLocation);
        startService(intent);
    }

    /**
     * The back key is consumed and returns true, so it doesn't close the screen directly;
     * reumeData saves progress and then closes it. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                reumeData();
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Order-insensitive comparison that still counts duplicates, because sorted copies are
     * compared element by element. Example: ["Yes", "No"] and ["No", "Yes"] both sort to ["No",
     * "Yes"] and match, while ["A", "A", "B"] and ["A", "B", "B"] have equal sizes but differ once
     * sorted. Two nulls match; a single null does not.
     */
    public boolean equalLists(ArrayList<String> one, ArrayList<String> two) {
        if (one == null && two == null) {
            return true;
        }

        if ((one == null && two != null) || one != null && two == null || one.size() != two.size()) {
            return false;
        }

        //to avoid messing the order of the lists we will use a copy
        one = new ArrayList<String>(one);
        two = new ArrayList<String>(two);

        Collections.sort(one);
        Collections.sort(two);
        return one.equals(two);
    }

    /**
     * Restarts the one-minute timer; a timer must already exist, since stopCountDownTimer cancels
     * the stored one.
     */
    private void reset() {
        stopCountDownTimer();
        startCountDownTimer();
    }

    /**
     * Shows the given answer next to the correct text. question_count and the progress bar advance
     * as soon as the dialog opens, so the button's check sees the next index: with 10 questions,
     * finishing the one at index 9 leaves question_count at 10, and the button shows the
     * test-complete popup.
     */
    private void seeRightAnswer(String wrongAnswer, String CorrectAnswer) {
        view_review = getLayoutInflater().inflate(R.layout.right_answer, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        TextView tvWrong = (TextView) view_review.findViewById(R.id.tvWrong);
        TextView tvCorrect = (TextView) view_review.findViewById(R.id.tvCorrect);
        tvWrong.setText(wrongAnswer);
        tvCorrect.setText(CorrectAnswer);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(view_review);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                stopCountDownTimer();
                // Equality here means the question just finished was the last one, since the index
                // was advanced when the dialog opened.
                if (question_count == questionsModels.size())
                    showTestCompletePopup();
                else
                    setQuestion();
            }
        });
        // The bar counts finished questions: after the first one, question_count is still 0 here,
        // and the bar shows 1.
        progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        progressBar.setProgress(question_count + 1);
        question_count++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReview:
                showReview();
                break;
            case R.id.btnHint:
                showHint();
                break;
        }
    }

    /**
     * Shows the hint layout with only a close button; nothing from the current question is filled
     * in, and the timer keeps running.
     */
    private void showHint() {
        view_review = getLayoutInflater().inflate(R.layout.hint_popup, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(view_review);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Grades the question at question_count. No answer shows a blank-answer popup and keeps the
     * question on screen; fewer picks than correct answers count as wrong with mode 0; otherwise
     * equalLists decides between a correct count with the review_popup and a wrong count with mode
     * 1. Wrong answers continue in the GIF's completion callback, not here. Exceptions, such as an
     * index past the last question, are printed.
     */
    private void showReview() {
        try {
            // MCQ, FIB, IMAGE and SUBJECTIVE answers are kept only in answer_given, so the given
            // answer is graded here as the one pick.
            if (ansList.isEmpty() && !questionsModels.get(question_count).getAnswer_given().equals("null"))
                ansList.add(questionsModels.get(question_count).getAnswer_given().replace("\n", " ").trim());
            String[] given_correct_answer = {""};
            // "null" is the string the parse stores for a JSON null, so a question with no server
            // answer that the user hasn't touched lands here.
            if (questionsModels.get(question_count).getAnswer_given().toString().equals("null")) {
                // A blank answer still records the question id as attempted, but no counter
                // changes.
                if (!listOfattemptedQuestions.contains(questionsModels.get(question_count).getQuestion_id()))
                    listOfattemptedQuestions.add(questionsModels.get(question_count).getQuestion_id());
                view_review = getLayoutInflater().inflate(R.layout.blank_answer_popup, null);
                Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                mBuilder.setView(view_review);
                final AlertDialog alertDialog = mBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new
                        ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adds the current elapsed time; the question stays on screen with its
                        // timer still running.
                        total_time_taken = total_time_taken +timeCheck;
                        alertDialog.dismiss();
                    }
                });
            } else if (ansList.size() < questionsModels.get(question_count).getAnswer_correct().size()) {
                // An answered question's timer stops, so a time-out can't skip the next one.
                stopCountDownTimer();
                // Example: a question with two correct answers and one ticked box gives 1 < 2, so
                // it is wrong without comparing any text. More picks than answers pass this check
                // and then fail equalLists on size.
                incorrect_anser_count++;
                // Mode 0 makes the GIF's end call wrongAnswer, which also records the question id,
                // since this branch has not recorded it.
                wrongansweMethoutExcute = 0;
                changeLifelineImage();
            } else {
                stopCountDownTimer();
                if (!listOfattemptedQuestions.contains(questionsModels.get(question_count).getQuestion_id()))
                    listOfattemptedQuestions.add(questionsModels.get(question_count).getQuestion_id());
                // Compares the normalized correct answers with the picks, ignoring order; for MCQ,
                // FIB, IMAGE and SUBJECTIVE questions the single pick is the given answer added at
                // the start.
                if (equalLists(questionsModels.get(question_count).getAnswer_correct1(), ansList)) {
                    // A correct answer advances question_count and the progress bar as soon as the
                    // review_popup opens, as seeRightAnswer does, so the button's check below sees
                    // the next index.
                    correct_anser_count++;
                    view_review = getLayoutInflater().inflate(R.layout.review_popup, null);
                    Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                    mBuilder.setView(view_review);
                    final AlertDialog alertDialog = mBuilder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new
                            ColorDrawable(Color.TRANSPARENT));
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Adds the elapsed time, then moves on: the test-complete popup once
                            // question_count has reached the end, otherwise the next question.
                            total_time_taken = total_time_taken + timeCheck;
                            alertDialog.dismiss();
                            stopCountDownTimer();
                            if (question_count == questionsModels.size())
                                showTestCompletePopup();
                            else
                                setQuestion();
                        }
                    });
                    progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    progressBar.setProgress(question_count + 1);
                    question_count++;
                } else {
                    incorrect_anser_count++;
                    // Mode 1 makes the GIF's end call wrongAnswerOne; the question id was already
                    // recorded above.
                    wrongansweMethoutExcute = 1;
                    changeLifelineImage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }

    /**
     * Second step after a wrong set of picks: shows the wrong-answer layout, and its button adds
     * the elapsed time and opens seeRightAnswer with the given answer and the joined correct
     * titles, taken from the answers as the server sent them.
     */
    private void wrongAnswerOne(String[] given_correct_answer) {
        view_review = getLayoutInflater().inflate(R.layout.wrong_answer, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(view_review);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                total_time_taken = total_time_taken + timeCheck;
                alertDialog.dismiss();
                // Builds the correct-answer text by putting a space before each title, e.g.
                // answers "Yes" and "No" give " Yes No", with newlines turned into spaces.
                for (int k = 0; k < questionsModels.get(question_count).getAnswer_correct().size(); k++) {
                    given_correct_answer[0] = given_correct_answer[0] + " " + questionsModels.get(question_count).getAnswer_correct().get(k).getOption_title().replace("\n", " ");
                }
                // The given answer is shown as stored, so a multi-select answer reads like "[Yes,
                // No]", the list's string form.
                seeRightAnswer(questionsModels.get(question_count).getAnswer_given().toString(), given_correct_answer[0]);
            }
        });
    }

    /**
     * Same dialog as wrongAnswerOne for mode 0, too few picks, but it first records the question
     * id as attempted, which the too-few branch in showReview leaves out.
     */
    private void wrongAnswer(String[] given_correct_answer) {
        if (!listOfattemptedQuestions.contains(questionsModels.get(question_count).getQuestion_id()))
            listOfattemptedQuestions.add(questionsModels.get(question_count).getQuestion_id());
        view_review = getLayoutInflater().inflate(R.layout.wrong_answer, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(view_review);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                total_time_taken = total_time_taken +timeCheck;
                alertDialog.dismiss();
                for (int k = 0; k < questionsModels.get(question_count).getAnswer_correct().size(); k++) {
                    given_correct_answer[0] = given_correct_answer[0] + " " + questionsModels.get(question_count).getAnswer_correct().get(k).getOption_title().replace("\n", " ");
                }
                // As in wrongAnswerOne, the joined text begins with a space before the first
                // title, e.g. " Yes No" for two answers.
                seeRightAnswer(questionsModels.get(question_count).getAnswer_given().toString(), given_correct_answer[0]);
            }
        });
    }

    /**
     * Plays the heart animation and marks a heart as used for the first three wrong answers of
     * this session: the first changes ivHeart3, the second ivHeart2 and the third ivHeart1. Wrong
     * answers from earlier sessions are not counted here.
     */
    private void changeLifelineImage() {
        toggleAnimation();
        gifImageView.setVisibility(View.VISIBLE);
        if (incorrect_anser_count == 1) {
            Glide.with(context).load(getResources().getDrawable(R.drawable.ic_heart)).into(ivHeart3);
        } else if (incorrect_anser_count == 2) {
            Glide.with(context).load(getResources().getDrawable(R.drawable.ic_heart)).into(ivHeart2);
        } else if (incorrect_anser_count == 3) {
            Glide.with(context).load(getResources().getDrawable(R.drawable.ic_heart)).into(ivHeart1);
            // After the third heart the GIF's end shows the lifeline-over popup instead of a
            // wrong-answer dialog, and that popup leads to the score card.
            wrongansweMethoutExcute = 2;
        } else if (incorrect_anser_count == 4) {
            // A fourth wrong answer opens the score card directly; counts above four change
            // nothing here.
            openScoreActivity();
        }
    }

    /**
     * Builds the score card extras and closes this screen; finish only marks the activity to
     * close, so the extras and startActivity that follow still run. Unlike showTestCompletePopup,
     * it leaves the saved resume state in the session.
     */
    private void openScoreActivity() {
        Intent intent = new Intent(TaskActivity.this, ScoreCardActivity.class);
        finish();
        intent.putExtra("title", topic_id);
        intent.putExtra("name", name);
        // Totals include resumed progress: 15 fetched questions with 3 correct, 1 incorrect and 1
        // skipped resumed give total_no_q 20 and total_time 20 × 60,000 = 1,200,000 ms.
        // total_marks counts only the fetched questions.
        intent.putExtra("total_no_q", String.valueOf(questionsModels.size() + resume_correct + resume_incorrect + resume_skip));
        intent.putExtra("total_marks", String.valueOf(questionsModels.size()));
        intent.putExtra("total_rights", String.valueOf(correct_anser_count + resume_correct));
        intent.putExtra("total_time", String.valueOf((questionsModels.size() + resume_correct + resume_incorrect + resume_skip) * timeCountInMilliSeconds));
        intent.putExtra("total_time_taken", String.valueOf(total_time_taken + Resumetotal_time_taken));
        intent.putExtra("incorrect", String.valueOf(incorrect_anser_count + resume_incorrect));
        intent.putExtra("skip", String.valueOf(skip_count + resume_skip));
        // The location extra comes from the session's UserCurrentLocation value, not from this
        // screen's location updates.
        intent.putExtra("location", sessionManager.getFromSessionManager("UserCurrentLocation"));
        startActivity(intent);
    }

    /**
     * Shown by the GIF's end after the third heart; it can't be cancelled, and its button stops
     * the timer and opens the score card.
     */
    private void openFailedTextPopup() {
        View alertLayout = getLayoutInflater().inflate(R.layout.lifeline_over, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alertLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Button btnSubmit = alertLayout.findViewById(R.id.btnSubmit);
        EditText etOtp = alertLayout.findViewById(R.id.etOtp);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountDownTimer();
                alertDialog.dismiss();
                openScoreActivity();
            }
        });
    }

    /**
     * Shown when question_count reaches the end of the list. Its button opens the score card with
     * the same totals as openScoreActivity; on this path progress is not posted to the server or
     * stored locally.
     */
    private void showTestCompletePopup() {
        view_review = getLayoutInflater().inflate(R.layout.comple_test, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(view_review);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved resume state is cleared before the score card opens, since the test is
                // finished.
                sessionManager.clearResumeTest();
                alertDialog.dismiss();
                Intent intent = new Intent(TaskActivity.this, ScoreCardActivity.class);
                finish();
                intent.putExtra("title", topic_id);
                intent.putExtra("name", name);
                intent.putExtra("total_no_q", String.valueOf(questionsModels.size() + resume_correct + resume_incorrect + resume_skip));
                intent.putExtra("total_marks", String.valueOf(questionsModels.size()));
                intent.putExtra("total_rights", String.valueOf(correct_anser_count + resume_correct));
                intent.putExtra("total_time", String.valueOf((questionsModels.size() + resume_correct + resume_incorrect + resume_skip) * timeCountInMilliSeconds));
                intent.putExtra("total_time_taken", String.valueOf(total_time_taken + Resumetotal_time_taken));
                intent.putExtra("incorrect", String.valueOf(incorrect_anser_count + resume_incorrect));
                intent.putExtra("skip", String.valueOf(skip_count + resume_skip));
                intent.putExtra("location", sessionManager.getFromSessionManager("UserCurrentLocation"));
                startActivity(intent);
            }
        });
    }

    /**
     * Opened by the timer's onFinish when a question runs out of time. Its button counts a skip
     * and moves to the next question; a skipped question is not added to listOfattemptedQuestions.
     */
    private void FinishPopup() {
        try {
            view_review = getLayoutInflater().inflate(R.layout.stop_timer, null);
            Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setView(view_review);
            final AlertDialog alertDialog = mBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(false);
            alertDialog.show();
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The skip is counted even when no question is left to move to.
                    skip_count++;
                    alertDialog.dismiss();
                    stopCountDownTimer();
                    // With question_count already at the end nothing is left to skip, so the test
                    // ends without moving the index.
                    if (question_count == questionsModels.size())
                        showTestCompletePopup();
                    else {
                        question_count++;
                        // skipping the last question ends the test
                        if (question_count == questionsModels.size())
                            showTestCompletePopup();
                        else
                            setQuestion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }

    /**
     * Toggles through timerStatus: from STOPPED it resets the per-question length and starts a
     * timer, otherwise it cancels the current one.
     */
    private void startStop() {
        if (timerStatus == TimerStatus.STOPPED) {
            setTimerValues();
            timerStatus = TimerStatus.STARTED;
            startCountDownTimer();

        } else {
            timerStatus = TimerStatus.STOPPED;
            stopCountDownTimer();
        }
    }

    /**
     * Sets the per-question length to one minute, 60,000 ms; the countdown itself is built with a
     * fixed 60,000.
     */
    private void setTimerValues() {
        int timeInMinutes = 1;
        timeCountInMilliSeconds = timeInMinutes * 60000;
    }

    /**
     * Starts a fresh 60-second countdown ticking every second and stores it in countDownTimer. A
     * previous timer is not cancelled here; each path that leaves one question for setQuestion
     * cancels it first.
     */
    private void startCountDownTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                textViewTime.setText(hmsTimeFormatter(leftTimeInMilliseconds));
                // Example: 45,000 ms left gives timeCheck 60,000 − 45,000 = 15,000 ms.
                timeCheck=timeCountInMilliSeconds-leftTimeInMilliseconds;
            }

            @Override
            public void onFinish() {
                // The label goes back to the full time, "01:00", before the skip popup opens.
                textViewTime.setText(hmsTimeFormatter(timeCountInMilliSeconds));
                timerStatus = TimerStatus.STOPPED;
                FinishPopup();
            }
        }.start();
    }

    /**
     * method to stop the count down timer
     */
    private void stopCountDownTimer() {
        // countDownTimer is null until the first setQuestion, so this needs a timer to have been
        // started.
        countDownTimer.cancel();
    }

    /**
     * Formats the minutes within the hour and the seconds within the minute as "mm:ss", dropping
     * hours. Examples: 59,000 ms gives "00:59", 60,000 gives "01:00", and 3,725,000 (1 h 2 min 5
     * s) gives "02:05".
     */
    private String hmsTimeFormatter(long milliSeconds) {
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
        return hms;
    }

    /**
     * Shows the question at question_count: a fresh pick list, a new timer, then the layout for
     * its type, matched without regard to case. SALES PROCESS and CALL ETIQUETTE share one layout,
     * and any other type falls back to MCQ. Callers must keep question_count below
     * questionsModels.size().
     */
    private void setQuestion() {
        ansList.clear();
        // The new list replaces the old one; the listeners read the field when clicked, so they
        // add to this list.
        ansList = new ArrayList<>();
        startCountDownTimer();
        container = (ViewGroup) findViewById(R.id.questions_framelayout);
        container.removeAllViews();
        if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("FIB")) {
            setFIB(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("MCQ")) {
            setMCQ(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("SUBJECTIVE")) {
            setSUBJECTIVE(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("IMAGE")) {
            setImage(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("Email Etiquette")) {
            setEmailEtiquette(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("SALES PROCESS")) {
            setCallEtiquette(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("CALL ETIQUETTE")) {
            setCallEtiquette(question_count);
        } else if (questionsModels.get(question_count).getQuestion_type().toString().equalsIgnoreCase("Others")) {
            setOtherQuestion(question_count);
        } else {
            setMCQ(question_count);
        }
    }

    /**
     * Four-option question shown either as single-choice rows a to d or as checkboxes a1 to d1,
     * depending on an exact match of sub_question_type with "single". It needs at least four
     * options. The parameter shadows the field, so each listener keeps the index of the question
     * it was built for.
     */
    private void setOtherQuestion(int question_count) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.otherquestion, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        tvQuestionHint = chapterInflater.findViewById(R.id.tvQuestionHint);
        single = chapterInflater.findViewById(R.id.single);
        multiple = chapterInflater.findViewById(R.id.multiple);
        a = chapterInflater.findViewById(R.id.a);
        b = chapterInflater.findViewById(R.id.b);
        c = chapterInflater.findViewById(R.id.c);
        d = chapterInflater.findViewById(R.id.d);
        a1 = chapterInflater.findViewById(R.id.a1);
        b1 = chapterInflater.findViewById(R.id.b1);
        c1 = chapterInflater.findViewById(R.id.c1);
        d1 = chapterInflater.findViewById(R.id.d1);
        optionA = chapterInflater.findViewById(R.id.optionA);
        optionB = chapterInflater.findViewById(R.id.optionB);
        optionC = chapterInflater.findViewById(R.id.optionC);
        optionD = chapterInflater.findViewById(R.id.optionD);

        optionA1 = chapterInflater.findViewById(R.id.optionA1);
        optionB1 = chapterInflater.findViewById(R.id.optionB1);
        optionC1 = chapterInflater.findViewById(R.id.optionC1);
        optionD1 = chapterInflater.findViewById(R.id.optionD1);

        tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());
        if (questionsModels.get(question_count).getSub_question_type().equals("single")) {
            tvQuestionHint.setVisibility(View.GONE);
            single.setVisibility(View.VISIBLE);
            multiple.setVisibility(View.GONE);
            optionA.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            optionB.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            optionC.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
            optionD.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
            // Single choice: the tapped row turns green and the others plain, and ansList keeps
            // one entry that each tap replaces, e.g. tapping A then B leaves only B's title.
            // answer_given takes the title without normalizing.
            a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    a.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                    b.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    d.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                }
            });
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    d.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                }
            });
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    d.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                }
            });
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
                }
            });
        } else {
            tvQuestionHint.setVisibility(View.VISIBLE);
            single.setVisibility(View.GONE);
            multiple.setVisibility(View.VISIBLE);
            optionA1.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            optionB1.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            optionC1.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
            optionD1.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
            // Multi choice: ticking adds the normalized title and unticking removes it;
            // answer_given becomes the list's string form, e.g. "[Yes, No]", which never equals
            // "null", so showReview grades it.
            optionA1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        // remove(Object) takes out only the first equal title, so of two options
                        // with the same title one copy stays.
                        ansList.remove(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionC1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });
            optionD1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        d1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        d1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove(questionsModels.get(question_count).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });
        }
    }

    /**
     * Four-option MCQ: a tap shows the chosen title in the answer panel and stores it as
     * answer_given. ansList stays empty, so showReview grades answer_given instead. It needs at
     * least four options.
     */
    private void setMCQ(int question_count) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_mcq, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        answer_mcq_final = chapterInflater.findViewById(R.id.answer_mcq_final);
        optionA = chapterInflater.findViewById(R.id.optionA);
        optionB = chapterInflater.findViewById(R.id.optionB);
        optionC = chapterInflater.findViewById(R.id.optionC);
        optionD = chapterInflater.findViewById(R.id.optionD);
        answer_mcq = chapterInflater.findViewById(R.id.answer_mcq);

        optionA = chapterInflater.findViewById(R.id.optionA);
        optionB = chapterInflater.findViewById(R.id.optionB);
        optionC = chapterInflater.findViewById(R.id.optionC);
        optionD = chapterInflater.findViewById(R.id.optionD);
        a = chapterInflater.findViewById(R.id.a);
        b = chapterInflater.findViewById(R.id.b);
        c = chapterInflater.findViewById(R.id.c);
        d = chapterInflater.findViewById(R.id.d);

        tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());
        optionA.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
        optionB.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
        optionC.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
        optionD.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());

        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer_mcq.setVisibility(View.VISIBLE);
                answer_mcq_final.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer_mcq.setVisibility(View.VISIBLE);
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                answer_mcq_final.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer_mcq.setVisibility(View.VISIBLE);
                answer_mcq_final.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer_mcq.setVisibility(View.VISIBLE);
                answer_mcq_final.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
            }
        });
    }

    /**
     * Fill-in-the-blank with four choices: a tap writes the title into etAnswer and into
     * answer_given. Only taps set the answer, since no listener reads edits of etAnswer here.
     */
    private void setFIB(int question_count) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_fiq, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        etAnswer = chapterInflater.findViewById(R.id.etAnswer);

        a = chapterInflater.findViewById(R.id.a);
        b = chapterInflater.findViewById(R.id.b);
        c = chapterInflater.findViewById(R.id.c);
        d = chapterInflater.findViewById(R.id.d);

        optionA = chapterInflater.findViewById(R.id.optionA);
        optionB = chapterInflater.findViewById(R.id.optionB);
        optionC = chapterInflater.findViewById(R.id.optionC);
        optionD = chapterInflater.findViewById(R.id.optionD);

        tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());
        optionA.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
        optionB.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
        optionC.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
        optionD.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());

        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etAnswer.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etAnswer.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etAnswer.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etAnswer.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
            }
        });
    }

    /**
     * Three-option version of the single and multi layouts, used for Email Etiquette; it needs at
     * least three options and shows none past the third.
     */
    private void setEmailEtiquette(int question_count) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_email_etiqutte, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        tvQuestionHint = chapterInflater.findViewById(R.id.tvQuestionHint);
        single = chapterInflater.findViewById(R.id.single);
        multiple = chapterInflater.findViewById(R.id.multiple);
        a = chapterInflater.findViewById(R.id.a);
        b = chapterInflater.findViewById(R.id.b);
        c = chapterInflater.findViewById(R.id.c);
        a1 = chapterInflater.findViewById(R.id.a1);
        b1 = chapterInflater.findViewById(R.id.b1);
        c1 = chapterInflater.findViewById(R.id.c1);
        optionA = chapterInflater.findViewById(R.id.optionA);
        optionB = chapterInflater.findViewById(R.id.optionB);
        optionC = chapterInflater.findViewById(R.id.optionC);
        optionA1 = chapterInflater.findViewById(R.id.optionA1);
        optionB1 = chapterInflater.findViewById(R.id.optionB1);
        optionC1 = chapterInflater.findViewById(R.id.optionC1);
        tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());

        if (questionsModels.get(question_count).getSub_question_type().equals("single")) {
            tvQuestionHint.setVisibility(View.GONE);
            single.setVisibility(View.VISIBLE);
            multiple.setVisibility(View.GONE);
            optionA.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            optionB.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            optionC.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());

            a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    a.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                    b.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                }
            });
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                }
            });
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                }
            });
        } else {
            tvQuestionHint.setVisibility(View.VISIBLE);
            single.setVisibility(View.GONE);
            multiple.setVisibility(View.VISIBLE);
            optionA1.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            optionB1.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            optionC1.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
            optionA1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionC1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    } else {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(question_count).setAnswer_given(ansList.toString());
                    }
                }
            });
        }
    }

    /**
     * Image question: the image at question_image is loaded with Glide, and a tap on any of the
     * four rows stores that title as answer_given, with no highlight or panel.
     */
    private void setImage(int question_count) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_img, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        ivQuestion = chapterInflater.findViewById(R.id.ivQuestion);
        a = chapterInflater.findViewById(R.id.a);
        b = chapterInflater.findViewById(R.id.b);
        c = chapterInflater.findViewById(R.id.c);
        d = chapterInflater.findViewById(R.id.d);
        optionA = chapterInflater.findViewById(R.id.optionA);
        optionB = chapterInflater.findViewById(R.id.optionB);
        optionC = chapterInflater.findViewById(R.id.optionC);
        optionD = chapterInflater.findViewById(R.id.optionD);
        tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());
        optionA.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
        optionB.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
        optionC.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
        optionD.setText(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
        Glide.with(context).load(questionsModels.get(question_count).getQuestion_image().toString()).into(ivQuestion);

        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(3).getOption_title().toString());
            }
        });

    }

    /**
     * Free-text question: answer_given follows the box after every edit. Clearing the box stores
     * "" rather than "null", so an emptied answer is graded instead of treated as blank.
     */
    private void setSUBJECTIVE(int question_count) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_subjective, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        etAnswer = chapterInflater.findViewById(R.id.etAnswer);
        tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                questionsModels.get(question_count).setAnswer_given(etAnswer.getText().toString());
            }
        });
    }

    /**
     * Used for CALL ETIQUETTE and SALES PROCESS, with the same three-option layout and handlers as
     * setEmailEtiquette. Only Resources.NotFoundException is caught, so other errors, such as
     * fewer than three options, reach the caller.
     */
    private void setCallEtiquette(int question_count) {
        try {
            chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_email_etiqutte, container);
            tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
            tvQuestionHint = chapterInflater.findViewById(R.id.tvQuestionHint);
            single = chapterInflater.findViewById(R.id.single);
            multiple = chapterInflater.findViewById(R.id.multiple);
            a = chapterInflater.findViewById(R.id.a);
            b = chapterInflater.findViewById(R.id.b);
            c = chapterInflater.findViewById(R.id.c);
            a1 = chapterInflater.findViewById(R.id.a1);
            b1 = chapterInflater.findViewById(R.id.b1);
            c1 = chapterInflater.findViewById(R.id.c1);
            optionA = chapterInflater.findViewById(R.id.optionA);
            optionB = chapterInflater.findViewById(R.id.optionB);
            optionC = chapterInflater.findViewById(R.id.optionC);
            optionA1 = chapterInflater.findViewById(R.id.optionA1);
            optionB1 = chapterInflater.findViewById(R.id.optionB1);
            optionC1 = chapterInflater.findViewById(R.id.optionC1);
            tvQuestion.setText(questionsModels.get(question_count).getQuestion_title().toString());
            if (questionsModels.get(question_count).getSub_question_type().equals("single")) {
                single.setVisibility(View.VISIBLE);
                tvQuestionHint.setVisibility(View.GONE);
                multiple.setVisibility(View.GONE);
                optionA.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                optionB.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                optionC.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        a.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        b.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        c.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        if (ansList.size() > 0) {
                            ansList.remove(0);
                            ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        } else {
                            ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        }
                        questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                    }
                });
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                        a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        if (ansList.size() > 0) {
                            ansList.remove(0);
                            ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        } else {
                            ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        }
                        questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                    }
                });
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                        a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        if (ansList.size() > 0) {
                            ansList.remove(0);
                            ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        } else {
                            ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        }
                        questionsModels.get(question_count).setAnswer_given(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                    }
                });
            } else {
                tvQuestionHint.setVisibility(View.VISIBLE);
                single.setVisibility(View.GONE);
                multiple.setVisibility(View.VISIBLE);
                optionA1.setText(questionsModels.get(question_count).getOptions().get(0).getOption_title().toString());
                optionB1.setText(questionsModels.get(question_count).getOptions().get(1).getOption_title().toString());
                optionC1.setText(questionsModels.get(question_count).getOptions().get(2).getOption_title().toString());
                optionA1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                            ansList.add(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(question_count).setAnswer_given(ansList.toString());
                        } else {
                            a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                            ansList.remove(questionsModels.get(question_count).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(question_count).setAnswer_given(ansList.toString());
                        }
                    }
                });

                optionB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                            ansList.add(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(question_count).setAnswer_given(ansList.toString());
                        } else {
                            b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                            ansList.remove(questionsModels.get(question_count).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(question_count).setAnswer_given(ansList.toString());
                        }
                    }
                });

                optionC1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                            ansList.add(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(question_count).setAnswer_given(ansList.toString());
                        } else {
                            c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                            ansList.remove(questionsModels.get(question_count).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(question_count).setAnswer_given(ansList.toString());
                        }
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The home menu carries the logout item that onOptionsItemSelected handles; search is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    /**
     * The up button saves progress through reumeData; logout ends the session and closes the
     * screen without saving progress.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                reumeData();
                break;
            case R.id.action_logout:
                // With the keep-logged-in status set, logout is given the stored email and
                // password and true; any other status logs out plainly.
                if (sessionManager.getFromSessionManager("stringLoggedInStatus").equals("keepLoggedIn")) {
                    sessionManager.logoutUser(sessionManager.getFromSessionManager("EMAIL"), sessionManager.getFromSessionManager("password"), true);
                } else {
                    sessionManager.logoutUser();
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public void setAdMob() {
    }

    private void loadRewardedAd() {
    }

    private void showRewardedVideo() {
    }

    private void openVideoGainHeart() {
    }

    private void showResults(String address) {
    }

    /**
     * Posts progress when a connection is present and stores it locally otherwise; each path ends
     * by closing the screen, and a failed post also falls back to the local store.
     */
    public void reumeData() {
        if (Utils.isConnectedToInternet(this)) {
            rseumeTest();
        } else {
            saveToLocalDb();
        }
    }

    /**
     * Stores this session's totals added to the resumed ones as a ResumTest row with the same
     * values the server post sends, including "20" for total questions and marks equal to the
     * correct count. The store is opened for the insert and closed right after, then the screen
     * closes.
     */
    public void saveToLocalDb() {
        StringBuilder builder = new StringBuilder();
        for (String details : listOfattemptedQuestions) {
            builder.append(details + ",");
        }
        dataSourceSearchData = DataSource.getInstance(getApplicationContext());
        dataSourceSearchData.open();
        // resumeId is post-incremented: the first local save in a process uses "1", the next one
        // "2".
        dataSourceSearchData.insert(new ResumTest(topic_id, String.valueOf(resumeId++), String.valueOf(total_time_taken + Resumetotal_time_taken), "20", String.valueOf(correct_anser_count + resume_correct), String.valueOf(incorrect_anser_count + resume_incorrect), String.valueOf(skip_count + resume_skip), String.valueOf(correct_anser_count + resume_correct), String.valueOf(builder)));
        dataSourceSearchData.close();
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the GIF drawable so it stops calling this activity once it is
        // destroyed.
        gifDrawable.removeAnimationListener(this);
        super.onDestroy();
    }

}
