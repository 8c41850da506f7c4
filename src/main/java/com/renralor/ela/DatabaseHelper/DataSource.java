/*
 * Maps ScoreCard objects to and from TABLE_RESULT, and ResumTest objects to and from TABLE_RESUME,
 * through one shared SQLite handle. getInstance returns a single DataSource built on
 * DatabaseHelper's single helper. open() must be called before any insert, query, delete or
 * dropTable, because those use sqLiteDatabase directly and a null handle throws
 * NullPointerException. Rows are found and deleted by user_id, which nothing makes unique, so one
 * user can own several rows.
 */
package com.renralor.ela.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renralor.ela.Model.ResumTest;
import com.renralor.ela.Model.ScoreCard;

import java.util.ArrayList;

public class DataSource {
    public static DataSource dataSourceFuel;
    private SQLiteDatabase sqLiteDatabase;
    private DatabaseHelper databaseHelper;

    /**
     * Private so that instances come only from getInstance.
     */
    private DataSource(Context context) {
        this.databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads cannot create two instances. Only the context of the first call
     * is used, and later contexts are ignored.
     */
    public static synchronized DataSource getInstance(Context context) {
        if (dataSourceFuel == null) {
            dataSourceFuel = new DataSource(context);
        }
        return dataSourceFuel;
    }

    /**
     * A closed handle stays non-null, so the isOpen check is what lets open() reconnect after
     * close().
     */
    public void open() {
        if (sqLiteDatabase == null)
            sqLiteDatabase = databaseHelper.getWritableDatabase();
        else if (!sqLiteDatabase.isOpen())
            sqLiteDatabase = databaseHelper.getWritableDatabase();
    }

    /**
     * After this closes the handle, open() has to be called again before any other method here.
     * Without a handle there is nothing to close.
     */
    public void close() {
        if (sqLiteDatabase == null)
            return;
        else if (sqLiteDatabase.isOpen())
            sqLiteDatabase.close();
    }

    /**
     * Writes one TABLE_RESULT row from the ScoreCard, with no duplicate check.
     */
    public boolean insert(ScoreCard scoreCard)
    {
        boolean didSucceed;
        ContentValues contentValues = new ContentValues();
        contentValues.put(IDatabase.topic, scoreCard.getTopic());
        contentValues.put(IDatabase.user_id, scoreCard.getUser_id());
        contentValues.put(IDatabase.time_taken, scoreCard.getTime_taken());
        contentValues.put(IDatabase.total_questions, scoreCard.getTotal_questions());
        contentValues.put(IDatabase.correct, scoreCard.getCorrect());
        contentValues.put(IDatabase.incorrect, scoreCard.getIncorrect());
        contentValues.put(IDatabase.skipped, scoreCard.getSkipped());
        contentValues.put(IDatabase.marks, scoreCard.getMarks());
        contentValues.put(IDatabase.location, scoreCard.getLocation());




        // SQLite's insert returns -1 on failure and the new rowid otherwise. Rowids start at 1, so
        // a result of 1 or more means the row was stored.
        long i = sqLiteDatabase.insert(IDatabase.TABLE_RESULT, null, contentValues);
        didSucceed = i >= 1;
        return didSucceed;
    }

    public void delete() {
        // Null where-arguments remove every result row but keep the table.
        sqLiteDatabase.delete(IDatabase.TABLE_RESULT, null, null);
    }


    /**
     * Returns every result row in the order SQLite yields them, with every field read as a string.
     * On an empty table moveToFirst fails, isAfterLast is already true, and an empty list comes
     * back.
     */
    public ArrayList<ScoreCard> getRecords() {
        ArrayList<ScoreCard> scoreCardList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.query(IDatabase.TABLE_RESULT, IDatabase.COLUMNS_RESULT, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ScoreCard scoreCard = new ScoreCard();
            scoreCard.setTopic(cursor.getString(cursor.getColumnIndex(IDatabase.topic)));
            scoreCard.setUser_id(cursor.getString(cursor.getColumnIndex(IDatabase.user_id)));
            scoreCard.setTime_taken(cursor.getString(cursor.getColumnIndex(IDatabase.time_taken)));
            scoreCard.setTotal_questions(cursor.getString(cursor.getColumnIndex(IDatabase.total_questions)));
            scoreCard.setCorrect(cursor.getString(cursor.getColumnIndex(IDatabase.correct)));
            scoreCard.setIncorrect(cursor.getString(cursor.getColumnIndex(IDatabase.incorrect)));
            scoreCard.setSkipped(cursor.getString(cursor.getColumnIndex(IDatabase.skipped)));
            scoreCard.setMarks(cursor.getString(cursor.getColumnIndex(IDatabase.marks)));
            scoreCard.setLocation(cursor.getString(cursor.getColumnIndex(IDatabase.location)));
            scoreCardList.add(scoreCard);

            cursor.moveToNext();
        }
        cursor.close();

        return scoreCardList;
    }
    /**
     * Walks all rows whose user_id matches and keeps only the last one. For example, two rows for
     * user "7" return the second. With no match the result is null.
     */
    public ScoreCard getRecordsById(String id) {
        ScoreCard scoreCard = null;

        // String.valueOf turns a null id into the text "null", which matches only rows whose
        // user_id is that literal text.
        Cursor cursor = sqLiteDatabase.query(IDatabase.TABLE_RESULT, IDatabase.COLUMNS_RESULT, IDatabase.user_id + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            scoreCard = new ScoreCard();
            scoreCard.setTopic(cursor.getString(cursor.getColumnIndex(IDatabase.topic)));
            scoreCard.setUser_id(cursor.getString(cursor.getColumnIndex(IDatabase.user_id)));
            scoreCard.setTime_taken(cursor.getString(cursor.getColumnIndex(IDatabase.time_taken)));
            scoreCard.setTotal_questions(cursor.getString(cursor.getColumnIndex(IDatabase.total_questions)));
            scoreCard.setCorrect(cursor.getString(cursor.getColumnIndex(IDatabase.correct)));
            scoreCard.setIncorrect(cursor.getString(cursor.getColumnIndex(IDatabase.incorrect)));
            scoreCard.setSkipped(cursor.getString(cursor.getColumnIndex(IDatabase.skipped)));
            scoreCard.setMarks(cursor.getString(cursor.getColumnIndex(IDatabase.marks)));
            scoreCard.setLocation(cursor.getString(cursor.getColumnIndex(IDatabase.location)));
            cursor.moveToNext();
        }
        cursor.close();

        return scoreCard;
    }

    /**
     * Drops and recreates TABLE_RESULT empty. TABLE_RESUME is left untouched.
     */
    public void dropTable()
    {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + IDatabase.TABLE_RESULT;
        sqLiteDatabase.execSQL(DROP_TABLE);
        sqLiteDatabase.execSQL(IDatabase.CREATE_RESULT);
    }

    public boolean deleteById(String userId) {

        Log.e("inside deletion","");
        Log.e("String id ",userId);
        // Returns true only if at least one row with that user_id was removed.
        return sqLiteDatabase.delete(IDatabase.TABLE_RESULT, IDatabase.user_id +"=?", new String[]{userId}) > 0;
    }

    /////////// for resume///////////

    public boolean deleteResumeById(String userId) {

        Log.e("inside deletion","");
        Log.e("String id ",userId);
        // Same as deleteById, but for TABLE_RESUME.
        return sqLiteDatabase.delete(IDatabase.TABLE_RESUME, IDatabase.user_id +"=?", new String[]{userId}) > 0;
    }

    /**
     * Reads TABLE_RESUME the same way as getRecords, except that the last column is questions
     * instead of location. An empty table gives an empty list.
     */
    public ArrayList<ResumTest> getResumeRecords() {
        ArrayList<ResumTest> scoreCardList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.query(IDatabase.TABLE_RESUME, IDatabase.COLUMNS_RESUME, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ResumTest scoreCard = new ResumTest();
            scoreCard.setTopic(cursor.getString(cursor.getColumnIndex(IDatabase.topic)));
            scoreCard.setUser_id(cursor.getString(cursor.getColumnIndex(IDatabase.user_id)));
            scoreCard.setTime_taken(cursor.getString(cursor.getColumnIndex(IDatabase.time_taken)));
            scoreCard.setTotal_questions(cursor.getString(cursor.getColumnIndex(IDatabase.total_questions)));
            scoreCard.setCorrect(cursor.getString(cursor.getColumnIndex(IDatabase.correct)));
            scoreCard.setIncorrect(cursor.getString(cursor.getColumnIndex(IDatabase.incorrect)));
            scoreCard.setSkipped(cursor.getString(cursor.getColumnIndex(IDatabase.skipped)));
            scoreCard.setMarks(cursor.getString(cursor.getColumnIndex(IDatabase.marks)));
            scoreCard.setQuestions(cursor.getString(cursor.getColumnIndex(IDatabase.questions)));
            scoreCardList.add(scoreCard);

            cursor.moveToNext();
        }
        cursor.close();

        return scoreCardList;
    }

    /**
     * Overloads insert(ScoreCard). The static type of the argument picks the table.
     */
    public boolean insert(ResumTest scoreCard)
    {
        boolean didSucceed;
        ContentValues contentValues = new ContentValues();
        contentValues.put(IDatabase.topic, scoreCard.getTopic());
        contentValues.put(IDatabase.user_id, scoreCard.getUser_id());
        contentValues.put(IDatabase.time_taken, scoreCard.getTime_taken());
        contentValues.put(IDatabase.total_questions, scoreCard.getTotal_questions());
        contentValues.put(IDatabase.correct, scoreCard.getCorrect());
        contentValues.put(IDatabase.incorrect, scoreCard.getIncorrect());
        contentValues.put(IDatabase.skipped, scoreCard.getSkipped());
        contentValues.put(IDatabase.marks, scoreCard.getMarks());
        contentValues.put(IDatabase.questions, scoreCard.getQuestions());




        // Returns true if the insert produced a rowid of 1 or more, and false on the -1 failure
        // value.
        long i = sqLiteDatabase.insert(IDatabase.TABLE_RESUME, null, contentValues);
        didSucceed = i >= 1;
        return didSucceed;
    }


}
