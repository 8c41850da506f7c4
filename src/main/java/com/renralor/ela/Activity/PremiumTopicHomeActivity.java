package com.renralor.ela.Activity;

/**
 * The topic page of a bought premium topic; its start button opens the premium quiz.
 */
public class PremiumTopicHomeActivity extends TopicHomeActivity {

    @Override
    protected Class<?> quizActivity() {
        return PremiumTaskActivity.class;
    }
}
