/*
 * Carries one question's text, image, type, sub-type, id, options and correct answers, all fixed
 * at construction, plus the given answer, the single field with a setter. Correct answers come in
 * two forms, CorrectAnswer objects and plain strings, both filled by the caller.
 */
package com.renralor.ela.Model;

import java.util.ArrayList;

/**
 * One quiz question as the quiz screens parse it. answer_given starts as the server's text, "null"
 * while unanswered. Lists of these are stored as JSON by SessionManager through Gson.
 */
public class QuestionsModel {
    /**
     * Gson writes fields by name, so renaming one changes the stored JSON keys, and lists already
     * stored would no longer fill that field back.
     */
    private String question_title, question_image, question_type, answer_given, question_id, sub_question_type;
    private ArrayList<CorrectAnswer> answer_correct;
    private ArrayList<Options> options;
    private ArrayList<String> answer_correct1;

    public QuestionsModel(String question_title, String question_image, ArrayList<CorrectAnswer> answer_correct,
                          String question_type, String answer_given, String question_id, ArrayList<Options> options,
                          String sub_question_type, ArrayList<String> answer_correct1) {
        this.question_title = question_title;
        this.question_image = question_image;
        this.answer_correct = answer_correct;
        this.question_type = question_type;
        this.answer_given = answer_given;
        this.question_id = question_id;
        this.options = options;
        this.sub_question_type = sub_question_type;
        this.answer_correct1 = answer_correct1;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public String getQuestion_image() {
        return question_image;
    }

    /**
     * Returns the list itself, not a copy, so a caller's change alters this question.
     */
    public ArrayList<CorrectAnswer> getAnswer_correct() {
        return answer_correct;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public String getAnswer_given() {
        return answer_given;
    }

    /**
     * Replaces the answer text, for example "null" with the option the user picked; nothing checks
     * it against the options.
     */
    public void setAnswer_given(String answer_given) {
        this.answer_given = answer_given;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public String getSub_question_type() {
        return sub_question_type;
    }

    public ArrayList<String> getAnswer_correct1() {
        return answer_correct1;
    }
}
