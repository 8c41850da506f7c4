/*
 * Holds one stored result's totals, date, marks, skipped count, time taken and correct and
 * incorrect counts, all strings fixed at construction.
 */
package com.renralor.ela.Model;

/**
 * One stored quiz result in the result history.
 */
public class ResultSheetModel implements ItemInterface {
    /**
     * Values stay as received text; nothing here parses them or checks that correct, incorrect and
     * skipped add up to total_questions.
     */
    private String total_questions, dt, marks, skipped, time_taken, correct, incorrect;

    public ResultSheetModel(String total_questions, String dt, String marks, String skipped,
                            String time_taken, String correct, String incorrect) {
        this.total_questions = total_questions;
        this.dt = dt;
        this.marks = marks;
        this.skipped = skipped;
        this.time_taken = time_taken;
        this.correct = correct;
        this.incorrect = incorrect;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public String getDt() {
        return dt;
    }

    public String getMarks() {
        return marks;
    }

    public String getSkipped() {
        return skipped;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public String getCorrect() {
        return correct;
    }

    public String getIncorrect() {
        return incorrect;
    }
}
