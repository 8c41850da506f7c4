/*
 * Carries one quiz result field by field: topic, user id, time, counts, marks and location, all
 * strings. The empty constructor with setters fills a record step by step, while the full
 * constructor sets all nine fields at once.
 */
package com.renralor.ela.Model;

/**
 * A quiz result as posted to add_result.php or kept in the local result table.
 */
public class ScoreCard {
    /**
     * Counts and marks are text, so totals must be parsed before any arithmetic.
     */
    private String topic, user_id, time_taken, total_questions, correct, incorrect, skipped, marks, location;

    /**
     * Every field stays null until set, so an unset location reads back as null rather than empty.
     */
    public ScoreCard() {
    }

    public ScoreCard(String topic, String user_id, String time_taken, String total_questions, String correct, String incorrect, String skipped, String marks, String location) {
        this.topic = topic;
        this.user_id = user_id;
        this.time_taken = time_taken;
        this.total_questions = total_questions;
        this.correct = correct;
        this.incorrect = incorrect;
        this.skipped = skipped;
        this.marks = marks;
        this.location = location;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public void setTime_taken(String time_taken) {
        this.time_taken = time_taken;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public void setTotal_questions(String total_questions) {
        this.total_questions = total_questions;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public String getSkipped() {
        return skipped;
    }

    public void setSkipped(String skipped) {
        this.skipped = skipped;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Stores whatever text it gets, with no check; an empty string stays empty.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
