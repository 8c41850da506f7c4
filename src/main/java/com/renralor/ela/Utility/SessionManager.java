/*
 * Stores the user's login state, profile strings and in-progress test state in the app's default
 * SharedPreferences. Each instance creates one editor in its constructor and reuses it; every
 * setter and clear ends with a synchronous commit, so values are on disk when the call returns.
 * Two parallel resume slots exist, one under the "_Email"/plain keys and one under the "_Call"
 * keys, and both raise and lower one shared IS_RESUME flag. Question lists are stored as Gson JSON
 * text and rebuilt into ArrayLists on read. Logging out wipes every key, after which checkLogin
 * sends the user to LoginActivity.
 */
package com.renralor.ela.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.renralor.ela.LoginActivity;
import com.renralor.ela.Model.QuestionsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionManager {
    private String TAG = SessionManager.class.getSimpleName();
    Context context;
    public static final String PREFS_NAME = "RESUME";
    public static final String USER_ID            = "USER_ID";
    public static final String NAME               = "NAME";
    public static final String FEEDBACK_POPUP     = "FEEDBACK_POPUP";
    public static final String EMAIL              = "EMAIL";
    /**
     * Holds the same text as IS_RESUME, so it names the same preference entry rather than a
     * separate call flag.
     */
    public static final String IS_RESUME_Call     = "IS_RESUME";
    public static final String Test_Type_Call     = "Test_Type_Call";
    public static final String Question_Pos       = "Question_Pos";
    public static final String QuestionsModel     = "QuestionsModel";
    public static final String Question_Pos_Call  = "Question_Pos_Call";
    public static final String QuestionsModel_Call = "QuestionsModel_Call";
    public static final String MOBILE             = "MOBILE";
    public static final String GENDER             = "GENDER";
    public static final String DOB                = "DOB";
    public static final String COMPANY            = "COMPANY";
    public static final String IS_RESUME          = "IS_RESUME";
    public static final String Test_Type          = "Test_Type";
    public static final String UserCurrentLocation = "UserCurrentLocation";
    public static final String SKIP               = "SKIP";
    public static final String Correct            = "Correct";
    public static final String InCorrect          = "InCorrect";
    public static final String total_time_takenEmail = "total_time_takenEmail";
    public static final String password          = "password";
    public static final String email_verify          = "email_verify";
    public static final String my_code          = "my_code";
    public static final String referal_code          = "referal_code";
    public static final String total_points          = "total_points";
    public static final String claimed_points          = "claimed_points";
    public static final String user_type          = "user_type";
    public static final String SKIP_EMAIL         = "SKIP_EMAIL";
    public static final String Correct_Email      = "Correct_Email";
    public static final String InCorrect_Email    = "InCorrect_Email";
    public static final String total_time_takenCall = "total_time_takenCall";
    public static final String feedback = "feedback";
    public static final String version = "version";
    public static final String stringLoggedInStatus = "stringLoggedInStatus";

    /**
     * All instances read the same default preferences file, so a value committed through one
     * SessionManager is visible through any other.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private static final String IS_LOGIN = "IS_LOGIN";


    // Constructor
    public SessionManager(Context context) {
        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
    }

    /**
     * Builds a fresh instance on every call; nothing is cached, which works because state lives in
     * the shared preferences rather than in the object.
     */
    public static SessionManager getInstance(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        return sessionManager;
    }

    public void setIsLogIn(boolean isLoged) {
        editor.putBoolean(IS_LOGIN, isLoged);
        editor.commit();
    }

    public void setToSessionManager(String key,String value){
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * Returns "" for a key that was never set, so callers cannot tell an absent value from an
     * empty stored one.
     */
    public String getFromSessionManager(String key){
        return pref.getString(key,"");
    }

    /**
     * Saves the non-call slot: position and counts as strings plus the question list as one JSON
     * array, e.g. a list of three QuestionsModel objects becomes a three-element JSON array under
     * QuestionsModel.
     */
    public void setResumeTest(String fragment_type, String testType, String questionPos, ArrayList<QuestionsModel> QuestionsModel_sm, String skip, String correct, String inCorrect, String total_time_taken){
        editor.putBoolean(IS_RESUME, true);
        editor.putString(Test_Type,testType);
        editor.putString(Question_Pos,questionPos);
        editor.putString(SKIP_EMAIL,skip);
        editor.putString(Correct_Email,correct);
        editor.putString(InCorrect_Email,inCorrect);
        editor.putString(total_time_takenEmail,total_time_taken);

        Gson gson = new Gson();
        String json = gson.toJson(QuestionsModel_sm);
        editor.putString(QuestionsModel, json);

        editor.commit();
    }

    /**
     * Sets the shared IS_RESUME flag to false, so isUserCallResumeTest also reports false
     * afterwards even if the call slot's keys are still stored.
     */
    public  void clearResumeTest(){
        editor.putBoolean(IS_RESUME, false);
        editor.remove(Test_Type);
        editor.remove(Question_Pos);
        editor.remove(QuestionsModel);
        editor.remove(SKIP_EMAIL);
        editor.remove(Correct_Email);
        editor.remove(InCorrect_Email);
        editor.remove(total_time_takenEmail);
        editor.commit();
    }

    /**
     * Mirrors setResumeTest but writes the _Call keys and the plain SKIP/Correct/InCorrect keys,
     * again setting the shared IS_RESUME flag.
     */
    public void setCallResumeTest(String fragment_type_call, String testTypeCall, String questionPosCall, ArrayList<QuestionsModel> QuestionsModel_sm_Call, String skip, String correct, String inCorrect, String total_time_taken){
        editor.putBoolean(IS_RESUME, true);
        editor.putString(Test_Type_Call,testTypeCall);
        editor.putString(Question_Pos_Call,questionPosCall);
        editor.putString(SKIP,skip);
        editor.putString(Correct,correct);
        editor.putString(InCorrect,inCorrect);
        editor.putString(total_time_takenCall,total_time_taken);

        Gson gson = new Gson();
        String json = gson.toJson(QuestionsModel_sm_Call);
        editor.putString(QuestionsModel_Call, json);

        editor.commit();
    }

    public  void clearCallResumeTest(){
        editor.putBoolean(IS_RESUME, false);
        editor.remove(Test_Type_Call);
        editor.remove(Question_Pos_Call);
        editor.remove(QuestionsModel_Call);
        editor.remove(SKIP);
        editor.remove(Correct);
        editor.remove(InCorrect);
        editor.remove(total_time_takenCall);
        editor.commit();
    }

    /**
     * Marks the user as logged in and stores only the id; the email argument is not written.
     */
    public void setUid(String uid, String email) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(USER_ID, uid);
        editor.commit();
        Log.e("session_uid",uid);
    }

    public String getUid() {
        // Yields "N/A" when no id is stored, for example right after logoutUser has cleared
        // everything.
        String uid = pref.getString(USER_ID, "N/A");
        Log.e(TAG, "session_uid: "+uid);
        return uid;
    }

    /**
     * Returns true when IS_LOGIN is set; otherwise starts LoginActivity with the given credentials
     * and check flag as extras and returns false. NEW_TASK is added because the stored context may
     * not be an Activity, and CLEAR_TOP drops activities above an existing login screen.
     */
    public boolean checkLogin(String email, String password, boolean change_check) {
        boolean change = false;
        if (!this.isLoggedIn()) {
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("email", email);
            i.putExtra("password", password);
            i.putExtra("check", change_check);
            context.startActivity(i);
            change = false;
        } else {
            change = true;
        }
        return change;
    }

    public void logoutUser(String email, String password, boolean change_check) {
        // clear() removes every key, IS_LOGIN and both resume slots included, so the checkLogin
        // call that follows always takes the logged-out branch and opens the login screen.
        editor.clear();
        editor.commit();

        checkLogin(email, password, change_check);
        getUid();
    }

    public void logoutUser() {
        editor.clear();
        editor.commit();

        checkLogin("","",false);
        getUid();
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isUserResumeTest(){
        return pref.getBoolean(IS_RESUME, false);
    }

    public boolean isUserCallResumeTest(){
        // Reads the same IS_RESUME key as isUserResumeTest, so both methods always return the same
        // value.
        return pref.getBoolean(IS_RESUME, false);
    }

    public ArrayList<QuestionsModel> getQuestionCallModel(Context context) {
        ArrayList<QuestionsModel> questionsModelList = null;
        // Returns null when no call-slot list was ever saved or after clearCallResumeTest removed
        // it; callers must handle null.
        if (pref.contains(QuestionsModel_Call)) {
            String jsonStudents = pref.getString(QuestionsModel_Call, null);
            Gson gson = new Gson();
            QuestionsModel[] currecnlySentItems = gson.fromJson(jsonStudents,
                    QuestionsModel[].class);

            // Arrays.asList gives a fixed-size view, so it is copied into a new ArrayList that
            // callers can add to or remove from.
            List<QuestionsModel> listQuestionModel = Arrays.asList(currecnlySentItems);
            questionsModelList = new ArrayList<QuestionsModel>(listQuestionModel);
            return questionsModelList;
        }
        return null;
    }

    public   ArrayList<QuestionsModel> getQuestionModel(Context context) {
        ArrayList<QuestionsModel> questionsModelList = null;
        // Same decoding as getQuestionCallModel but for the non-call slot, returning null when the
        // key is absent.
        if (pref.contains(QuestionsModel)) {
            String jsonStudents = pref.getString(QuestionsModel, null);
            Gson gson = new Gson();
            QuestionsModel[] currecnlySentItems = gson.fromJson(jsonStudents,
                    QuestionsModel[].class);

            List<QuestionsModel> listQuestionModel = Arrays.asList(currecnlySentItems);
            questionsModelList = new ArrayList<QuestionsModel>(listQuestionModel);
            return questionsModelList;
        }
        return null;
    }
}
