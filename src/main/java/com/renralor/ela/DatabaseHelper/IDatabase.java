/*
 * Names the database, its version, both tables and their columns, and builds the CREATE TABLE
 * statements from those names. The "1"-suffixed constants hold the same strings as the unsuffixed
 * ones, so both tables have identical column names. The only difference is the last column:
 * TABLE_RESULT has location and TABLE_RESUME has questions.
 */
package com.renralor.ela.DatabaseHelper;

public interface IDatabase {
    public static final String DATABASE_NAME = "DB_ELA";
    /**
     * Passed to SQLiteOpenHelper, and a higher value on an existing database triggers onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_RESULT = "TABLE_RESULT";
    public static final String topic = "topic";
    public static final String user_id = "user_id";
    public static final String time_taken = "time_taken";
    public static final String total_questions = "total_questions";
    public static final String correct = "correct";
    public static final String incorrect = "incorrect";
    public static final String skipped = "skipped";
    public static final String marks = "marks";
    public static final String questions = "questions";
    public static final String location = "location";

    /**
     * Query projection for result rows. DataSource looks columns up by name, so the order here
     * does not affect reading.
     */
    public static final String[] COLUMNS_RESULT = {topic, user_id, time_taken, total_questions, correct,
            incorrect, skipped, marks, location};


    /**
     * Every column is TEXT, with no primary key or unique constraint. Rows are told apart only by
     * SQLite's implicit rowid, which insert returns.
     */
    public static final String CREATE_RESULT = "CREATE TABLE '" + TABLE_RESULT + "' ( " +
            "'" + topic + "' TEXT" + ", '" + user_id + "' TEXT" + ", '" + time_taken + "' TEXT, " +
            "'" + total_questions + "' TEXT" + ", '" + correct + "' TEXT, " +
            "'" + incorrect + "' TEXT, " + "'" + skipped + "' TEXT" + ", '" + marks + "' TEXT, " +
           "'" + location + "' TEXT )";



    public static final String TABLE_RESUME = "TABLE_RESUME";
    public static final String topic1 = "topic";
    public static final String user_id1 = "user_id";
    public static final String time_taken1 = "time_taken";
    public static final String total_questions1 = "total_questions";
    public static final String correct1 = "correct";
    public static final String incorrect1 = "incorrect";
    public static final String skipped1 = "skipped";
    public static final String marks1 = "marks";


    /**
     * Ends with the unsuffixed questions column, which exists only in the resume table.
     */
    public static final String[] COLUMNS_RESUME = {topic1, user_id1, time_taken1, total_questions1, correct1,
            incorrect1, skipped1, marks1, questions};


    public static final String CREATE_RESUME = "CREATE TABLE '" + TABLE_RESUME + "' ( " +
            "'" + topic1 + "' TEXT" + ", '" + user_id1 + "' TEXT" + ", '" + time_taken1 + "' TEXT, " +
            "'" + total_questions1 + "' TEXT" + ", '" + correct1 + "' TEXT, " +
            "'" + incorrect1 + "' TEXT, " + "'" + skipped1 + "' TEXT" + ", '" + marks1 + "' TEXT, " +
            "'" + questions + "' TEXT )";



}
