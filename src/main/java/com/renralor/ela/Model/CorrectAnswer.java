/*
 * Wraps the title text of one correct option, as QuestionsModel lists them.
 */
package com.renralor.ela.Model;

public class CorrectAnswer {
    private String option_title;

    public CorrectAnswer(String option_title) {
        this.option_title = option_title;
    }

    public String getOption_title() {
        return option_title;
    }
}
