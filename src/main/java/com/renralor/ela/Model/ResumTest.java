/*
 * Carries saved quiz progress field by field: counts, marks, time and the attempted ids, all
 * strings. The empty constructor with setters lets a record be filled one column at a time, while
 * the full constructor builds it in one call.
 */
package com.renralor.ela.Model;

/**
 * Saved quiz progress as posted to resume.php or kept in the local resume table; questions holds the attempted question ids, comma-joined.
 */
public class ResumTest {
    /**
     * Counts and marks are text; a caller that adds them up must parse them first.
     */
    private String topic, user_id, time_taken, total_questions, correct, incorrect, skipped, marks, questions;

    /**
     * Leaves every field null until its setter runs, so a partly filled record returns null for
     * the rest.
     */
    public ResumTest() {
    }

    public ResumTest(String topic, String user_id, String time_taken, String total_questions, String correct, String incorrect, String skipped, String marks, String questions) {
        this.topic = topic;
        this.user_id = user_id;
        this.time_taken = time_taken;
        this.total_questions = total_questions;
        this.correct = correct;
        this.incorrect = incorrect;
        this.skipped = skipped;
        this.marks = marks;
        this.questions = questions;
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

    public String getQuestions() {
        return questions;
    }

    /**
     * Takes the ids already joined, for example "3,7,9" for three attempted questions; the string
     * is neither split nor checked here.
     */
    public void setQuestions(String questions) {
        this.questions = questions;
    }
}
