/*
 * Runs a timed quiz on one screen with a limited number of lives. It fetches a topic's questions
 * and any saved progress from the server, shows the questions one at a time, grades each on
 * request, and finally opens ScoreCardActivity with totals that add the saved progress to this
 * session's. preapreList fills questionsModels; setQuestion then draws the entry at question_count
 * with a layout chosen by question type and starts a one-minute CountDownTimer, while the option
 * handlers write each pick into the model's answer_given and, for some types, into ansList.
 * showReview grades the pick, a wrong answer plays the heart GIF whose completion callback opens
 * the answer dialogs, and a time-out goes through FinishPopup as a skip. Leaving early by Back or
 * Up posts the running totals with rseumeTest, or stores them through DataSource when offline,
 * while fused location updates feed an address lookup service in the foreground.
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PremiumTaskActivity extends AppCompatActivity implements View.OnClickListener, AnimationListener {
    private TextView currentAddTv;

    /**
     * Static, so the value lives as long as the process and carries across instances of this
     * activity; saveToLocalDb stores the current value as the sequence of each offline save and
     * then increments it, so three saves in one process store 1, 2 and 3.
     */
    static int testSequence = 1;
    LocationTrack locationTrack;

    /**
     * Receives fused location updates; every delivery keeps the first location of the batch and
     * starts a new address lookup, so lookups repeat as often as updates arrive.
     */
    private LocationCallback locationCallback;
    /**
     * Travels inside the lookup service's intent so the result comes back to onReceiveResult, on
     * the thread of the Handler it was built with, here the main thread.
     */
    private LocationAddressResultReceiver addressResultReceiver;
    /**
     * Latest fix from locationCallback; getAddress sends whatever is stored here, so a lookup
     * started before the first update sends null.
     */
    private Location currentLocation;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location permission
     * request made in startLocationUpdates.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    /**
     * False until a permission result arrives; once the permission is refused, onResume stops
     * asking for updates, so the request is not repeated on every return to the screen.
     */
    boolean locationPermissionDenied;
    private FusedLocationProviderClient fusedLocationClient;

    Toolbar toolbar;
    ActionBar actionBar;
    ImageView ivHeart1, ivHeart2, ivHeart3;
    private ProgressBar progressBar, progressBarCircle;
    LinearLayout btnHint, btnReview;
    private TextView textViewTime;
    TextView answer_mcq_final;
    /**
     * Limit for each question's countdown, one minute. The score card also gets it multiplied by
     * the question count as total_time, so 20 questions give 20 × 60000 = 1,200,000 ms.
     */
    private long timeCountInMilliSeconds = 1 * 60000;

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    private TimerStatus timerStatus = TimerStatus.STOPPED;
    /**
     * question_count is both the index of the question on screen and the number of questions
     * already passed; it rises in seeRightAnswer, in the correct branch of showReview and in
     * FinishPopup. The three answer counters cover this session only, and every report adds the
     * matching resume_ value to them.
     */
    int question_count = 0, incorrect_anser_count, correct_anser_count, skip_count = 0;
    int question_postion;

    /**
     * Replaced by each startCountDownTimer call, and stopCountDownTimer cancels only the latest
     * one, so a timer must have been started before any stop and must be stopped before the next
     * start.
     */
    private CountDownTimer countDownTimer;
    GifImageView gifImageView;
    /**
     * Taken from the ivAnimHeart view in init; the cast there needs the layout to give that view a
     * GIF drawable.
     */
    private GifDrawable gifDrawable;

    String company_id;

    String name, title, topic_id, cat_id;
    /**
     * Both in milliseconds: total_time_taken grows by timeCheck whenever a result dialog is
     * dismissed, and Resumetotal_time_taken holds the time from resume_data, so reports send their
     * sum.
     */
    private long total_time_taken, Resumetotal_time_taken = 0;
    String locationAddress = "";

    /**
     * Questions of this session in display order, built once in preapreList; question_count
     * indexes it and its size decides when the test is complete.
     */
    public ArrayList<QuestionsModel> questionsModels;
    /**
     * Reassigned for every parsed question in preapreList, so each QuestionsModel gets the lists
     * built for it rather than a shared one.
     */
    public ArrayList<Options> options;
    public ArrayList<CorrectAnswer> cAns;
    public ArrayList<String> cAns1;
    /**
     * Counts carried over from resume_data; all are set to zero when the server sends no resume
     * entry.
     */
    int resume_correct = 0, resume_skip, resume_incorrect;

    LinearLayout single, multiple, a, b, c, d, a1, b1, c1, d1;
    LinearLayout answer_mcq;
    CheckBox optionA1, optionB1, optionC1, optionD1;

    ViewGroup container;
    View chapterInflater, view_review;

    Context context = this;
    SessionManager sessionManager;
    DataSource dataSourceSearchData;
    FrameLayout questions_framelayout;
    TextView tvQuestion, tvQuestionHint, optionA, optionB, optionC, optionD;
    ImageView ivQuestion;
    TextView etAnswer;

    /**
     * Picks for the current question in comparison form, with newlines as spaces and trimmed.
     * setQuestion starts it empty, and showReview compares it with the correct answers regardless
     * of order.
     */
    ArrayList<String> ansList = new ArrayList<>();
    /**
     * Ids of questions already handled, seeded from resume_data and sent as a comma list when
     * progress is saved; every add is guarded by contains, so each id appears once.
     */
    ArrayList<String> listOfattemptedQuestions;

    int showVideoAdOnce = 0;
    /**
     * Chooses what onAnimationCompleted opens after the heart GIF: 0 opens wrongAnswer, 1 opens
     * wrongAnswerOne, and any other value opens the lives-over popup; showReview and
     * changeLifelineImage set it before the animation starts.
     */
    int wrongansweMethoutExcute = 0;
    int reward = 0;
    /**
     * Milliseconds used so far on the current question, refreshed on every timer tick; the result
     * dialogs add it to total_time_taken when they close.
     */
    long timeCheck = 0;

    ProgressDialog progressDialog;

    /**
     * Runs when the heart GIF reports a completed animation after a wrong answer. The one-slot
     * array lets the dialog click listeners append the correct answers to a local they cannot
     * reassign. Playback is toggled, which stops a running drawable, and the view is hidden before
     * the dialog chosen by wrongansweMethoutExcute opens.
     */
    @Override
    public void onAnimationCompleted(int loopNumber) {
        String given_correct_answer[] = {""};
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
        } else gifDrawable.start();

        gifImageView.setVisibility(View.GONE);

        if (wrongansweMethoutExcute == 0)
            wrongAnswer(given_correct_answer);
        else if (wrongansweMethoutExcute == 1)
            wrongAnswerOne(given_correct_answer);
        else openFailedTextPopup();
    }

    /**
     * Order matters here: sessionManager must exist before init reads COMPANY from it, and
     * getIntentData and init must fill topic_id, company_id and listOfattemptedQuestions before
     * preapreList queues the request. The progress dialog shown here is dismissed by either Volley
     * listener.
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
     * Leaves the GIF stopped with its loop count capped at four, so nothing plays until
     * changeLifelineImage toggles it on.
     */
    private void resetAnimation() {
        gifDrawable.stop();
        gifDrawable.setLoopCount(4);
    }

    /**
     * Flips playback: starts the GIF when stopped, stops it when playing; changeLifelineImage uses
     * it to start the animation and onAnimationCompleted to stop it.
     */
    private void toggleAnimation() {
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
        } else gifDrawable.start();
    }

    /**
     * Binds the heart GIF and registers this activity as its animation listener, which onDestroy
     * removes again; also finds the progress bar, timer text, hint and review buttons, heart
     * images and the container that setQuestion fills.
     */
    private void init() {
        gifImageView = findViewById(R.id.ivAnimHeart);
        gifDrawable = (GifDrawable) gifImageView.getDrawable();
        gifDrawable.addAnimationListener(this);
        resetAnimation();
        progressBar = findViewById(R.id.progressBar);
        textViewTime = findViewById(R.id.textViewTime);
        btnReview = findViewById(R.id.btnReview);
        btnHint = findViewById(R.id.btnHint);
        ivHeart1 = findViewById(R.id.ivHeart1);
        ivHeart2 = findViewById(R.id.ivHeart2);
        ivHeart3 = findViewById(R.id.ivHeart3);
        questions_framelayout = findViewById(R.id.questions_framelayout);
        btnReview.setOnClickListener(this);
        btnHint.setOnClickListener(this);
        // Read once here; preapreList sends it as company_id with every question request.
        company_id = sessionManager.getFromSessionManager("COMPANY");
    }

    private void loadRewardedAd() {
    }

    public void setAdMob() {
    }

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Any of the four extras is null when the caller omits it; topic_id goes into both server
     * requests and the local save, and name becomes the toolbar title and a score card extra.
     */
    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        topic_id = getIntent().getStringExtra("topic_id");
        cat_id = getIntent().getStringExtra("cat_id");
        name = getIntent().getStringExtra("name");
        // Created here, before preapreList's response adds the ids from resume_data.
        listOfattemptedQuestions = new ArrayList<>();
    }

    private void getToolBar() {
        toolbar = findViewById(R.id.abMain);
        // setSupportActionBar must run before getSupportActionBar, which otherwise returns no bar
        // for the lines below.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home, where it saves
        // progress like the Back key.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(name);
    }

    /**
     * Builds the address receiver, the fused client and the callback before starting updates,
     * since startLocationUpdates, getAddress and onPause all use them; despite its name it also
     * requests the updates.
     */
    public void askLocationPermissionForUsingLocation() {
        addressResultReceiver = new LocationAddressResultReceiver(new Handler());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the first location of the batch is kept, and the lookup starts at once for
                // it.
                currentLocation = locationResult.getLocations().get(0);
                getAddress();
            }
        };
        // Without the permission this only asks for it; updates then start from
        // onRequestPermissionsResult.
        startLocationUpdates();
    }

    /**
     * Called from askLocationPermissionForUsingLocation, onResume and the permission result.
     * Without the fine location permission it asks for it and returns; the answer arrives in
     * onRequestPermissionsResult, which calls back here.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // Updates about every two seconds, never faster than one second apart, at high
            // accuracy.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // With a null Looper the fused client delivers results on the calling thread's looper,
            // here the main thread, so the callback can touch fields without locking.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
        }
    }

    /**
     * Receives results from GetAddressIntentService; the Handler given to its constructor decides
     * which thread onReceiveResult runs on.
     */
    private class LocationAddressResultReceiver extends ResultReceiver {
        LocationAddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Code 0 starts the lookup again with whatever currentLocation holds; the method still
            // goes on to read the bundle below.
            if (resultCode == 0) {
                Log.d("Address", "Location null retrying");
                getAddress();
            }

            // Code 1 only shows a toast; the address is still read and passed on.
            if (resultCode == 1) {
                Toast.makeText(PremiumTaskActivity.this, "Address not found, ", Toast.LENGTH_SHORT).show();
            }

            // Read for every result code, so the service must always send a non-null bundle.
            String currentAdd = resultData.getString("address_result");
            showResults(currentAdd);
        }
    }

    private void showResults(String address) {
    }

    private void showRewardedVideo() {
    }

    /**
     * Geocoder.isPresent reports whether the device has a geocoding backend; without one no
     * service starts and only a toast is shown. Otherwise the receiver and the latest location
     * travel as intent extras, and the answer comes back through onReceiveResult.
     */
    private void getAddress() {
        if (!Geocoder.isPresent()) {
            Toast.makeText(PremiumTaskActivity.this, "Can't find current address, ", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, GetAddressIntentService.class);
        intent.putExtra("add_receiver", addressResultReceiver);
        intent.putExtra("add_location", currentLocation);
        startService(intent);
    }

    /**
     * Handles the answer to the location request made in startLocationUpdates; other request codes
     * are ignored.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the request is interrupted, is handled the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionDenied = false;
                    startLocationUpdates();
                } else {
                    locationPermissionDenied = true;
                    Toast.makeText(this, "Location permission not granted, restart the app if you want the feature", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * POSTs user, topic and company to the questions endpoint and builds questionsModels from the
     * reply, a JSON object with questions_list, resume_data and question_no. Resume data restores
     * the counters and attempted ids first, then each question is parsed with its correct answers
     * and options. The first question appears only when at least one was parsed; any parse
     * exception shows its message as a toast.
     */
    private void preapreList() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://quiz.example/LA/get_call_etiquette_copy.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so the dialog also closes when parsing
                            // fails.
                            progressDialog.dismiss();
                            questionsModels = new ArrayList<QuestionsModel>();
                            JSONObject Jobject = new JSONObject(response);
                            JSONArray Jarray = null;
                            JSONArray Jarray1 = null;
                            int questionNo = 0;
                            // Reads the three keys of the reply; question_no is the offset used to
                            // number this batch of questions.
                            for (int i = 0; i < Jobject.length(); i++) {
                                Jarray = new JSONArray(Jobject.get("questions_list").toString());
                                Jarray1 = new JSONArray(Jobject.get("resume_data").toString());
                                questionNo = Integer.parseInt(Jobject.get("question_no").toString());
                            }

                            // Each resume_data entry overwrites the counters and appends its comma
                            // list of ids. String.split drops trailing empty strings, so "12,15,"
                            // gives 12 and 15, the same format rseumeTest and saveToLocalDb
                            // produce.
                            if (Jarray1.length() > 0) {
                                for (int i = 0; i < Jarray1.length(); i++) {
                                    resume_skip = Integer.parseInt(Jarray1.getJSONObject(i).get("skipped").toString());
                                    resume_correct = Integer.parseInt(Jarray1.getJSONObject(i).get("correct").toString());
                                    resume_incorrect = Integer.parseInt(Jarray1.getJSONObject(i).get("incorrect").toString());
                                    Resumetotal_time_taken = Integer.parseInt(Jarray1.getJSONObject(i).get("time_taken").toString());
                                    resume_correct = Integer.parseInt(Jarray1.getJSONObject(i).get("marks").toString());
                                    String questionList = Jarray1.getJSONObject(i).get("questions").toString();
                                    String[] questionStringArray = questionList.split(",");
                                    for (int j = 0; j < questionStringArray.length; j++) {
                                        listOfattemptedQuestions.add(questionStringArray[j]);
                                    }
                                }
                            } else {

                                resume_skip = 0;
                                resume_correct = 0;
                                resume_incorrect = 0;
                                Resumetotal_time_taken = 0;
                            }
                            if (Jarray.length() > 0 && Jarray != null) {
                                for (int i = 0; i < Jarray.length(); i++) {

                                    String questionId = Jarray.getJSONObject(i).get("question_id").toString();
                                    String questionType = Jarray.getJSONObject(i).get("question_type").toString();
                                    String subQuestionType = Jarray.getJSONObject(i).get("sub_question_type").toString();
                                    // Incremented before use, so with question_no 5 the first
                                    // title here reads "6. ..." and numbering continues after the
                                    // questions already answered.
                                    questionNo++;
                                    String questionTitle = questionNo + ". " + Jarray.getJSONObject(i).get("question_title").toString();
                                    String questionImage = Jarray.getJSONObject(i).get("question_image").toString();
                                    // Read with toString, so a JSON null becomes the text "null",
                                    // which showReview treats as unanswered; a value already sent
                                    // by the server counts as an answer.
                                    String answerGiven = Jarray.getJSONObject(i).get("answer_given").toString();

                                    // answer_correct arrives as a JSON array; a single question
                                    // uses its first entry only, while other questions keep every
                                    // entry.
                                    JSONArray answerCorrect = new JSONArray(Jarray.getJSONObject(i).get("answer_correct").toString());

                                    cAns = new ArrayList<CorrectAnswer>();
                                    cAns1 = new ArrayList<String>();

                                    // The answer_correct entries are read as they are, so a quote,
                                    // slash or comma inside an answer stays.
                                    if (subQuestionType.equalsIgnoreCase("single")) {

                                        String s = answerCorrect.optString(0);
                                        CorrectAnswer correctAnswer = new CorrectAnswer(s);
                                        cAns.add(correctAnswer);
                                        // cAns1 holds the form used for comparison. Newlines
                                        // become spaces; the click handlers do the same to option
                                        // titles, so both sides end up alike.
                                        cAns1.add(s.replace("\n", " ").trim());

                                    } else {

                                        // For several answers, ["A","B"] gives {A, B}.
                                        for (int j = 0; j < answerCorrect.length(); j++) {
                                            String correctAns = answerCorrect.getString(j);
                                            CorrectAnswer correctAnswer = new CorrectAnswer(correctAns);
                                            cAns.add(correctAnswer);
                                            cAns1.add(correctAns.replace("\n", " ").trim());
                                        }
                                    }

                                    // Options keep the server's order; the question layouts read
                                    // them by position, entries 0 to 3 or 0 to 2, so a question
                                    // needs at least that many.
                                    JSONArray optionJsonArray = new JSONArray(Jarray.getJSONObject(i).get("options").toString());
                                    options = new ArrayList<Options>();

                                    for (int j = 0; j < optionJsonArray.length(); j++) {

                                        String optionId = optionJsonArray.getJSONObject(j).get("id").toString();
                                        String optionImage = optionJsonArray.getJSONObject(j).get("option_image").toString();
                                        String optionTitle = optionJsonArray.getJSONObject(j).get("option_title").toString();

                                        Options options1 = new Options(optionId, optionImage, optionTitle);
                                        options.add(options1);
                                    }

                                    // cAns holds the answers as read, which the wrong-answer
                                    // dialogs show; cAns1 holds the normalized form, which
                                    // showReview compares with ansList through getAnswer_correct1.
                                    QuestionsModel questionsModel1 = new QuestionsModel(questionTitle, questionImage, cAns, questionType, answerGiven, questionId, options, subQuestionType, cAns1);
                                    questionsModels.add(questionsModel1);
                                }
                            }

                            // The bar's maximum is the number of fetched questions only, so
                            // resumed questions are not counted on it.
                            if (questionsModels.size() > 0) {
                                progressBar.setMax(questionsModels.size());
                                setQuestion();
                            }
                        } catch (Exception e) {
                            // Any exception in the block ends up here, including a reply missing
                            // one of the keys, and its message is shown to the user as it is.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for any failure that deliverError passes on; the dialog closes and no
                // question is shown.
                progressDialog.dismiss();
                Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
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
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return super.parseNetworkResponse(response);
                } catch (Exception e) {
                    // A failure while reading the response becomes a ParseError, which
                    // deliverError passes on to onErrorResponse since it is not a
                    // NoConnectionError.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                // With no connection, this reuses the cached body Volley attached to this request
                // and passes it to onResponse as if it were fresh. An offline start can then still
                // show the last fetched questions. Any other error, or no cache entry, goes on to
                // onErrorResponse.
                if (error instanceof NoConnectionError) {
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        NetworkResponse networkResponse = new NetworkResponse(entry.data, entry.responseHeaders);
                        Response<String> cacheResponse = parseNetworkResponse(networkResponse);
                        String cacheHit = cacheResponse.result;
                        deliverResponse(cacheHit);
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
                return super.getCacheKey() + getParams();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body and also by getCacheKey, so the cache key
                // carries the same user, topic and company values.
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("topic", topic_id);
                params.put("company_id", company_id);
                return params;
            }
        };
        // Utils.requestQueue supplies the queue; the listeners run on the main thread once the
        // reply or error arrives.
        Utils.requestQueue(context).add(postRequest);
    }

    /**
     * Posts progress when the learner leaves early. Every count is this session's value plus the
     * resumed one, so the server keeps cumulative progress: 2 correct now plus 3 resumed sends
     * correct=5.
     */
    private void rseumeTest() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://quiz.example/LA/resume.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("repsonse", response);
                            // The screen is left once the server answered. If the request fails,
                            // the error listener stores the progress locally and leaves as well.
                            onBackPressed();
                        } catch (Exception error) {
                            Log.e("volley Error", error.getMessage());
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                saveToLocalDb();
            }
        }
        ) {
            @Override
            public Map<String, String> getParams() {
                // Each id gets a trailing comma, so ids 12 and 15 become "12,15,", the form
                // preapreList splits back apart on the next start.
                StringBuilder sbQuestions = new StringBuilder();
                Iterator<String> listIterator = listOfattemptedQuestions.iterator();
                while (listIterator.hasNext()) {
                    sbQuestions.append(listIterator.next() + ",");
                }
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("topic", topic_id);
                // Both times are in milliseconds; the sum covers every earlier session as well as
                // this one.
                params.put("time_taken", String.valueOf(total_time_taken + Resumetotal_time_taken));
                params.put("total_questions", String.valueOf(20));
                params.put("correct", String.valueOf(correct_anser_count + resume_correct));
                params.put("incorrect", String.valueOf(incorrect_anser_count + resume_incorrect));
                params.put("skipped", String.valueOf(skip_count + resume_skip));
                // marks is sent equal to the combined correct count, one mark per correct answer.
                params.put("marks", String.valueOf(correct_anser_count + resume_correct));
                params.put("questions", String.valueOf(sbQuestions));

                return params;
            }
        };
        Utils.requestQueue(context).add(postRequest);
    }

    /**
     * Paired with onPause so location updates run only while the screen is visible. After a
     * denial the permission is not asked for again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!locationPermissionDenied)
            startLocationUpdates();
    }

    @Override
    protected void onPause() {
        // Removing the callback stops both location updates and the address lookups they trigger
        // while the screen is not in the foreground.
        super.onPause();
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Back is consumed here so progress is saved before leaving; reumeData's paths end in
     * onBackPressed, which closes the screen. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reumeData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares two lists as multisets: null equals only null, sizes must match, then sorted copies
     * are compared so the callers' lists keep their order. ["B","A"] equals ["A","B"], while
     * ["A","A"] does not equal ["A","B"] because duplicates count.
     */
    public boolean equalLists(ArrayList<String> one, ArrayList<String> two) {
        if (one == null && two == null)
            return true;
        else if ((one == null && two != null) || (one != null && two == null) || (one.size() != two.size())) {
            return false;
        }
        // Copies are sorted, not the arguments, since ansList and the model's answer list are used
        // again after grading.
        one = new ArrayList<String>(one);
        two = new ArrayList<String>(two);
        Collections.sort(one);
        Collections.sort(two);
        return one.equals(two);
    }

    private void reset() {
        stopCountDownTimer();
        startCountDownTimer();
    }

    /**
     * Last dialog of a wrong answer: shows the given text next to the correct one. The counter and
     * progress bar advance as soon as it opens, before the click, so the click compares an index
     * that already points past this question.
     */
    private void seeRightAnswer(String wAns, String cAns) {
        view_review = getLayoutInflater().inflate(R.layout.right_answer, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        TextView tvWrong = view_review.findViewById(R.id.tvWrong);
        TextView tvCorrect = view_review.findViewById(R.id.tvCorrect);
        tvWrong.setText(wAns);
        tvCorrect.setText(cAns);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_review);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                stopCountDownTimer();
                if (question_count == questionsModels.size()) {
                    showTestCompletePopup();
                } else {
                    setQuestion();
                }
            }
        });

        // The bar turns red and moves on here the same way as after a correct answer in
        // showReview.
        progressBar.getProgressDrawable().setColorFilter(
                Color.RED, PorterDuff.Mode.SRC_IN);
        progressBar.setProgress(question_count + 1);
        // With 10 questions, finishing index 9 sets this to 10, so the click opens the completion
        // popup instead of setQuestion.
        question_count++;
    }

    /**
     * Routes the review button to grading and the hint button to the hint dialog; other views are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnReview) {
            showReview();
        } else if (id == R.id.btnHint) {
            showHint();
        }
    }

    /**
     * Shows a fixed hint layout; no quiz state changes and the question's timer keeps running
     * while it is open.
     */
    private void showHint() {
        view_review = getLayoutInflater().inflate(R.layout.hint_popup, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_review);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Grades the question at question_count in three ways. An answer_given of "null" means no
     * pick: the id is recorded and a blank-answer popup shows, without moving on. Fewer picks than
     * correct answers counts as wrong at once. Otherwise the picks are compared with
     * getAnswer_correct1. Wrong answers set wrongansweMethoutExcute and call changeLifelineImage,
     * and the dialogs follow from onAnimationCompleted. Exceptions, such as a tap before the
     * questions load, are only printed.
     */
    private void showReview() {
        try {
            // MCQ, FIB, IMAGE and SUBJECTIVE answers are kept only in answer_given, so the given
            // answer is graded here as the one pick.
            if (ansList.isEmpty() && !questionsModels.get(question_count).getAnswer_given().equals("null"))
                ansList.add(questionsModels.get(question_count).getAnswer_given().replace("\n", " ").trim());

            // The unanswered question stays on screen, so the learner can still pick and review
            // again.
            if (questionsModels.get(question_count).getAnswer_given().toString().equals("null")) {
                if (!listOfattemptedQuestions.contains(questionsModels.get(question_count).getQuestion_id()))
                    listOfattemptedQuestions.add(questionsModels.get(question_count).getQuestion_id());
                view_review = getLayoutInflater().inflate(R.layout.blank_answer_popup, null);
                Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view_review);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        total_time_taken = total_time_taken + timeCheck;
                        alertDialog.dismiss();
                    }
                });
            } else if (ansList.size() < questionsModels.get(question_count).getAnswer_correct().size()) {
                // An answered question's timer stops, so a time-out can't skip the next one.
                stopCountDownTimer();
                // For example two correct answers with one box checked: 1 is less than 2, so the
                // answer is wrong without a comparison, and wrongAnswer records the id later.
                ++incorrect_anser_count;
                wrongansweMethoutExcute = 0;
                changeLifelineImage();
            } else {
                stopCountDownTimer();
                if (!listOfattemptedQuestions.contains(questionsModels.get(question_count).getQuestion_id()))
                    listOfattemptedQuestions.add(questionsModels.get(question_count).getQuestion_id());
                // Order does not matter: checking B before A still matches correct answers A and
                // B.
                if (equalLists(questionsModels.get(question_count).getAnswer_correct1(), ansList)) {
                    ++correct_anser_count;
                    view_review = getLayoutInflater().inflate(R.layout.review_popup, null);
                    Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view_review);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            total_time_taken = total_time_taken + timeCheck;
                            alertDialog.dismiss();
                            stopCountDownTimer();
                            if (question_count == questionsModels.size()) {
                                showTestCompletePopup();
                            } else {
                                setQuestion();
                            }
                        }
                    });

                    progressBar.getProgressDrawable().setColorFilter(
                            Color.RED, PorterDuff.Mode.SRC_IN);
                    progressBar.setProgress(question_count + 1);
                    question_count++;
                } else {
                    // The id was already recorded above, so mode 1 makes onAnimationCompleted open
                    // wrongAnswerOne, which does not add it again.
                    incorrect_anser_count++;
                    wrongansweMethoutExcute = 1;
                    changeLifelineImage();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as wrongAnswer without recording the id, used after showReview's full comparison
     * already did that. The click books timeCheck, appends each correct answer to the shared
     * one-slot array and opens seeRightAnswer with answer_given as it is, for instance "[A, C]"
     * for a multi-select pick.
     */
    private void wrongAnswerOne(String[] given_correct_answer) {
        view_review = getLayoutInflater().inflate(R.layout.wrong_answer, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_review);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_time_taken = total_time_taken + timeCheck;
                alertDialog.dismiss();
                // Reads the question at question_count, which has not advanced yet; seeRightAnswer
                // advances it afterwards.
                for (int k = 0; k < questionsModels.get(question_count).getAnswer_correct().size(); k++) {
                    given_correct_answer[0] = given_correct_answer[0] + " " + questionsModels.get(question_count).getAnswer_correct().get(k).getOption_title().replace("\n", " ");
                }
                seeRightAnswer(questionsModels.get(question_count).getAnswer_given().toString(), given_correct_answer[0]);
            }
        });
    }

    /**
     * Used when fewer answers were picked than needed, a path where showReview did not record the
     * id, so the id is added here before the dialog opens.
     */
    private void wrongAnswer(String[] given_correct_answer) {
        if (!listOfattemptedQuestions.contains(questionsModels.get(question_count).getQuestion_id()))
            listOfattemptedQuestions.add(questionsModels.get(question_count).getQuestion_id());
        view_review = getLayoutInflater().inflate(R.layout.wrong_answer, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_review);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total_time_taken = total_time_taken + timeCheck;
                alertDialog.dismiss();
                // Each correct answer is prefixed with a space, so correct answers A and B display
                // as " A B", with newlines turned into spaces.
                for (int k = 0; k < questionsModels.get(question_count).getAnswer_correct().size(); k++) {
                    given_correct_answer[0] = given_correct_answer[0] + " " + questionsModels.get(question_count).getAnswer_correct().get(k).getOption_title().replace("\n", " ");
                }
                seeRightAnswer(questionsModels.get(question_count).getAnswer_given().toString(), given_correct_answer[0]);
            }
        });
    }

    /**
     * Starts the heart GIF and takes away one life per wrong answer, replacing ivHeart3, then
     * ivHeart2, then ivHeart1 with the ic_heart image. The GIF becomes visible here and
     * onAnimationCompleted hides it again.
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
            // After the third wrong answer mode 2 makes onAnimationCompleted open the lives-over
            // popup instead of the answer dialogs.
            wrongansweMethoutExcute = 2;
        } else if (incorrect_anser_count == 4) {
            // A fourth wrong answer goes straight to the score card.
            openScoreActivity();
        }
    }

    /**
     * Sends totals that combine this session's counts with the resumed ones; unlike
     * showTestCompletePopup, it leaves the saved resume state in the session as it is.
     */
    private void openScoreActivity() {
        Intent intent = new Intent(this, ScoreCardActivity.class);
        // finish() only schedules the close, so the extras and startActivity below still run.
        finish();
        intent.putExtra("title", topic_id);
        intent.putExtra("name", name);
        // 15 fetched questions plus 3 correct, 1 incorrect and 1 skipped from resume data give 20;
        // total_marks below counts only the 15 fetched.
        intent.putExtra("total_no_q", String.valueOf(questionsModels.size() + resume_correct + resume_incorrect + resume_skip));
        intent.putExtra("total_marks", String.valueOf(questionsModels.size()));
        intent.putExtra("total_rights", String.valueOf(correct_anser_count + resume_correct));
        // The number of questions times the one-minute limit: 20 questions give 1,200,000 ms.
        intent.putExtra("total_time", String.valueOf((questionsModels.size() + resume_correct + resume_incorrect + resume_skip) * timeCountInMilliSeconds));
        intent.putExtra("total_time_taken", String.valueOf(total_time_taken + Resumetotal_time_taken));
        intent.putExtra("incorrect", String.valueOf(incorrect_anser_count + resume_incorrect));
        intent.putExtra("skip", String.valueOf(skip_count + resume_skip));
        intent.putExtra("location", sessionManager.getFromSessionManager("UserCurrentLocation"));
        startActivity(intent);
    }

    /**
     * Shown after the third wrong answer's animation; the dialog cannot be cancelled, so its
     * button is the only way out.
     */
    private void openFailedTextPopup() {
        View view = getLayoutInflater().inflate(R.layout.lifeline_over, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        EditText etOtp = view.findViewById(R.id.etOtp);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before leaving so its onFinish cannot open FinishPopup on
                // a closing screen.
                stopCountDownTimer();
                alertDialog.dismiss();
                openScoreActivity();
            }
        });
    }

    /**
     * Reached when question_count equals the number of questions, from seeRightAnswer, showReview
     * or FinishPopup; the dialog cannot be cancelled.
     */
    private void showTestCompletePopup() {
        view_review = getLayoutInflater().inflate(R.layout.comple_test, null);
        Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_review);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the score card opens, so a finished test is not offered for
                // resuming.
                sessionManager.clearResumeTest();
                alertDialog.dismiss();
                Intent intent = new Intent(PremiumTaskActivity.this, ScoreCardActivity.class);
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
     * Time-out dialog opened by the timer's onFinish. Dismissing it counts a skip and moves on
     * without grading; the question's id is not added to listOfattemptedQuestions and no time is
     * added to total_time_taken.
     */
    private void FinishPopup() {
        try {
            view_review = getLayoutInflater().inflate(R.layout.stop_timer, null);
            Button btnSubmit = (Button) view_review.findViewById(R.id.btnSubmit);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view_review);
            final AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(false);
            alertDialog.show();
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counted once per time-out, and reports add resume_skip to it.
                    skip_count = skip_count + 1;
                    alertDialog.dismiss();
                    stopCountDownTimer();
                    if (question_count == questionsModels.size()) {
                        showTestCompletePopup();
                    } else {
                        // The skipped question advances the index here, since no review dialog
                        // will do so.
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
        }
    }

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

    private void setTimerValues() {
        timeCountInMilliSeconds = 1 * 60000;
    }


    /**
     * Counts down one question's limit in one-second ticks. Each call creates a new timer, so the
     * previous one must be cancelled first or both keep ticking; setQuestion relies on its callers
     * having stopped it.
     */
    private void startCountDownTimer() {
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 1000) {
            @Override
            public void onTick(long l) {
                textViewTime.setText(hmsTimeFormatter(l));
                // Time used rather than time left: at 42,000 ms left, timeCheck becomes 60,000 −
                // 42,000 = 18,000.
                timeCheck = timeCountInMilliSeconds - l;
            }

            @Override
            public void onFinish() {
                // The display is reset to the full limit before the time-out dialog appears.
                textViewTime.setText(hmsTimeFormatter(timeCountInMilliSeconds));
                timerStatus = TimerStatus.STOPPED;
                FinishPopup();
            }
        }.start();

    }

    /**
     * Cancels only the timer most recently started.
     */
    private void stopCountDownTimer() {
        countDownTimer.cancel();
    }

    /**
     * Formats milliseconds as mm:ss, used for the countdown display.
     */
    private String hmsTimeFormatter(long milliSeconds) {

        // Minutes are taken within the hour and seconds within the minute, so 59,000 ms gives
        // "00:59", 60,000 gives "01:00", and 3,661,000 drops the hour to give "01:01".
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds));
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - (int) TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds));

        return String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Draws the question at question_count: empties the picks, starts a fresh timer and replaces
     * the container's view with a layout chosen by question_type, compared without case.
     * question_count must be below the list size, which every caller checks first.
     */
    private void setQuestion() {
        ansList.clear();
        ansList = new ArrayList<String>();
        startCountDownTimer();
        // Each layout is inflated with this container as root, which attaches it; removeAllViews
        // first keeps only one question on screen.
        container = (ViewGroup) findViewById(R.id.questions_framelayout);
        container.removeAllViews();
        // SALES PROCESS and CALL ETIQUETTE share setCallEtiquette.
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
            // Any other question_type is drawn as a four-option MCQ.
            setMCQ(question_count);
        }
    }

    /**
     * Four-option question in one of two forms: single shows tappable rows a to d, multiple shows
     * check boxes. It needs at least four options. Single mode keeps one normalized pick in
     * ansList; multiple mode adds and removes picks as boxes change. In both, answer_given is
     * rewritten on each change so showReview sees something other than "null".
     */
    private void setOtherQuestion(int position1) {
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

        tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());
        // Only the exact value "single" selects single mode; any other sub type shows the check
        // boxes.
        if (questionsModels.get(position1).getSub_question_type().equals("single")) {
            tvQuestionHint.setVisibility(View.GONE);
            single.setVisibility(View.VISIBLE);
            multiple.setVisibility(View.GONE);
            optionA.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            optionB.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            optionC.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
            optionD.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());

            a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                    b.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    d.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    // At most one entry is kept: a new tap replaces it, so tapping A and then C
                    // leaves only C.
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    }
                    // answer_given keeps the raw title for display, while ansList holds the
                    // normalized one for grading.
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                }
            });
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    d.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                }
            });
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    d.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
                }
            });
            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());
                }
            });
        } else {
            tvQuestionHint.setVisibility(View.VISIBLE);
            single.setVisibility(View.GONE);
            multiple.setVisibility(View.VISIBLE);
            optionA1.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            optionB1.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            optionC1.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
            optionD1.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());

            optionA1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                    if (ischecked) {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        // Check boxes write answer_given as ansList's toString, so A and C checked
                        // store "[A, C]".
                        ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        // remove(Object) drops the first equal entry; unchecking every box leaves
                        // answer_given as "[]" rather than "null".
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());

                    }
                }
            });

            optionB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                    if (ischecked) {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionC1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                    if (ischecked) {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionD1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                    if (ischecked) {
                        d1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add("" + questionsModels.get(position1).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        d1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(3).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    }
                }
            });
        }


    }

    /**
     * Tapping an option shows its text in answer_mcq and stores it as answer_given. ansList stays
     * empty, so showReview grades from answer_given. Needs four options; taps are not highlighted
     * and the last tap wins.
     */
    private void setMCQ(int position1) {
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

        tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());
        optionA.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
        optionB.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
        optionC.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
        optionD.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());

        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer panel becomes visible on the first tap and then shows the latest
                // pick.
                answer_mcq.setVisibility(View.VISIBLE);
                answer_mcq_final.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer_mcq.setVisibility(View.VISIBLE);
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                answer_mcq_final.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer_mcq.setVisibility(View.VISIBLE);
                answer_mcq_final.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer_mcq.setVisibility(View.VISIBLE);
                answer_mcq_final.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());
            }
        });

    }

    /**
     * The options fill the blank: a tap writes the option's title into etAnswer and answer_given,
     * and grading then follows the same path as MCQ through answer_given. Needs four options.
     */
    private void setFIB(int position1) {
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

        tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());
        optionA.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
        optionB.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
        optionC.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
        optionD.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());

        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAnswer.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAnswer.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAnswer.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAnswer.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());
            }
        });
    }

    /**
     * Three-option version of setOtherQuestion's two modes, with the same ansList and answer_given
     * rules; it needs at least three options.
     */
    private void setEmailEtiquette(int position1) {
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

        tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());

        // Only the exact value "single" selects the tappable rows; any other sub type shows the
        // check boxes.
        if (questionsModels.get(position1).getSub_question_type().equals("single")) {
            tvQuestionHint.setVisibility(View.GONE);
            single.setVisibility(View.VISIBLE);
            multiple.setVisibility(View.GONE);
            optionA.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            optionB.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            optionC.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());

            a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                    b.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                }
            });
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                }
            });
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                    a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                    if (ansList.size() > 0) {
                        ansList.remove(0);
                        ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    } else {
                        ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                    }
                    questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
                }
            });
        } else {
            tvQuestionHint.setVisibility(View.VISIBLE);
            single.setVisibility(View.GONE);
            multiple.setVisibility(View.VISIBLE);
            optionA1.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            optionB1.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            optionC1.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());

            optionA1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                    if (ischecked) {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());

                    }
                }
            });

            optionB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                    if (ischecked) {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    }
                }
            });

            optionC1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                    if (ischecked) {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    } else {
                        c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        ansList.remove("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        questionsModels.get(position1).setAnswer_given(ansList.toString());
                    }
                }
            });
        }
    }

    /**
     * Shows the question image loaded by Glide from question_image and four options. A tap only
     * sets answer_given, with no visual mark, so the pick is graded from answer_given.
     */
    private void setImage(int position1) {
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


        tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());
        optionA.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
        optionB.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
        optionC.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
        optionD.setText(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());


        // Glide loads the image asynchronously; the options can be tapped before the image
        // appears.
        Glide.with(context).load(questionsModels.get(position1).getQuestion_image().toString()).into(ivQuestion);

        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(3).getOption_title().toString());
            }
        });

    }

    /**
     * Free-text question: every edit stores the whole text as answer_given.
     */
    private void setSUBJECTIVE(int position1) {
        chapterInflater = LayoutInflater.from(context).inflate(R.layout.layout_subjective, container);
        tvQuestion = chapterInflater.findViewById(R.id.tvQuestion);
        etAnswer = (EditText) chapterInflater.findViewById(R.id.etAnswer);
        tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());

        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int k, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once something has been typed, clearing it leaves an empty answer rather than
                // "null", so showReview grades it against the correct answer instead of showing
                // the blank-answer popup.
                questionsModels.get(position1).setAnswer_given(etAnswer.getText().toString());

            }
        });
    }

    /**
     * Same layout and handlers as setEmailEtiquette. Only Resources.NotFoundException is caught,
     * so a question with fewer than three options still throws.
     */
    private void setCallEtiquette(int position1) {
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

            tvQuestion.setText(questionsModels.get(position1).getQuestion_title().toString());
            // Only the exact value "single" selects the tappable rows; any other sub type shows
            // the check boxes.
            if (questionsModels.get(position1).getSub_question_type().equals("single")) {

                single.setVisibility(View.VISIBLE);
                tvQuestionHint.setVisibility(View.GONE);
                multiple.setVisibility(View.GONE);
                optionA.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                optionB.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                optionC.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());

                a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        a.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                        b.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        c.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                        if (ansList.size() > 0) {
                            ansList.remove(0);
                            ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        } else {
                            ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                        }
                        questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                    }
                });

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                        a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        if (ansList.size() > 0) {
                            ansList.remove(0);
                            ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        } else {
                            ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                        }
                        questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                    }
                });

                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint_green));
                        a.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        b.setBackground(context.getResources().getDrawable(R.drawable.rounded_hint));
                        if (ansList.size() > 0) {
                            ansList.remove(0);
                            ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        } else {
                            ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                        }
                        questionsModels.get(position1).setAnswer_given(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());
                    }
                });
            } else {
                tvQuestionHint.setVisibility(View.VISIBLE);
                single.setVisibility(View.GONE);
                multiple.setVisibility(View.VISIBLE);
                optionA1.setText(questionsModels.get(position1).getOptions().get(0).getOption_title().toString());
                optionB1.setText(questionsModels.get(position1).getOptions().get(1).getOption_title().toString());
                optionC1.setText(questionsModels.get(position1).getOptions().get(2).getOption_title().toString());

                optionA1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                        if (ischecked) {
                            a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                            ansList.add("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(position1).setAnswer_given(ansList.toString());
                        } else {
                            a1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                            ansList.remove("" + questionsModels.get(position1).getOptions().get(0).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(position1).setAnswer_given(ansList.toString());

                        }
                    }
                });

                optionB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                        if (ischecked) {
                            b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                            ansList.add("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(position1).setAnswer_given(ansList.toString());
                        } else {
                            b1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                            ansList.remove("" + questionsModels.get(position1).getOptions().get(1).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(position1).setAnswer_given(ansList.toString());
                        }
                    }
                });

                optionC1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                        if (ischecked) {
                            c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint_green));
                            ansList.add("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(position1).setAnswer_given(ansList.toString());
                        } else {
                            c1.setBackground(getResources().getDrawable(R.drawable.rounded_hint));
                            ansList.remove("" + questionsModels.get(position1).getOptions().get(2).getOption_title().replace("\n", " ").trim().toString());
                            questionsModels.get(position1).setAnswer_given(ansList.toString());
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
     * Up saves progress the same way as Back. Logout closes the screen without saving quiz
     * progress. Every item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            reumeData();
        } else if (itemId == R.id.action_logout) {
            // With the keepLoggedIn status, logout passes the stored email and password and true;
            // any other status uses the plain logout.
            if (sessionManager.getFromSessionManager("stringLoggedInStatus").equals("keepLoggedIn")) {
                sessionManager.logoutUser(sessionManager.getFromSessionManager("EMAIL"), sessionManager.getFromSessionManager("password"), true);
            } else {
                sessionManager.logoutUser();
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the listener added in init before the activity goes away.
     */
    @Override
    public void onDestroy() {
        gifDrawable.removeAnimationListener(this);
        super.onDestroy();
    }

    /**
     * Chooses the server or the local store by connectivity at the moment of leaving; both paths
     * end with onBackPressed.
     */
    public void reumeData() {
        if (Utils.isConnectedToInternet(this)) {
            rseumeTest();
        } else {
            saveToLocalDb();
        }
    }

    /**
     * Offline counterpart of rseumeTest. It stores the same cumulative values in the same order,
     * with the same trailing-comma question list, keyed by topic_id like the server request.
     */
    public void saveToLocalDb() {
        StringBuilder sbQuestions = new StringBuilder();
        Iterator<String> listIterator = listOfattemptedQuestions.iterator();
        while (listIterator.hasNext()) {
            sbQuestions.append(listIterator.next() + ",");
        }
        // Opened and closed around a single insert.
        dataSourceSearchData = DataSource.getInstance(getApplicationContext());
        dataSourceSearchData.open();
        // testSequence++ stores the current value and then increments the shared counter.
        dataSourceSearchData.insert(new ResumTest(topic_id, String.valueOf(testSequence++), String.valueOf(total_time_taken + Resumetotal_time_taken),
                String.valueOf(20), String.valueOf(correct_anser_count + resume_correct), String.valueOf(incorrect_anser_count + resume_incorrect),
                String.valueOf(skip_count + resume_skip), String.valueOf(correct_anser_count + resume_correct), String.valueOf(sbQuestions)));
        dataSourceSearchData.close();
        // Leaves the screen right after the save, as rseumeTest does after a reply.
        onBackPressed();
    }

    private void openVideoGainHeart() {
    }
}
