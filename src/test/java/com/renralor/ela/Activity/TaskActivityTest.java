/*
 * Plays the quiz screen under Robolectric against seeded users and topics. openQuiz logs a user
 * in, starts a topic's quiz and waits until its questions are loaded; small helpers press views,
 * submit the latest popup, and advance the main looper so posted work and timers run. The tests
 * walk through right, wrong, blank and timed-out answers, lives lost to wrong answers, each
 * question type, saving and resuming progress on back, the offline case, the location permission,
 * and logout. They check the activity's counters and the score card intent it finishes with.
 * ScoreCardActivityTest reuses openQuiz, click, submitPopup and question.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renralor.ela.LoginActivity;
import com.renralor.ela.R;
import com.renralor.ela.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    /** Opens the quiz of a seeded topic for a seeded user and waits for its questions. */
    static TaskActivity openQuiz(String userId, String topicId, String name) {
        TestSupport.logIn(userId, "0");
        Intent intent = new Intent().putExtra("title", "CONTENT").putExtra("topic_id", topicId)
                .putExtra("cat_id", "1").putExtra("name", name);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        // The questions load asynchronously, and questionsModels stays null until they arrive.
        // Waiting on it makes sure the first question is on screen before the caller reads it.
        TestSupport.await(() -> activity.questionsModels != null);
        return activity;
    }

    static String question(TaskActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvQuestion)).getText().toString();
    }

    static void click(TaskActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses the latest popup's button. */
    static void submitPopup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Idling runs the work the button posted to the main looper, such as showing the next
        // question or opening the next popup. Without it, callers would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the heart animation play its loop, which opens the follow-up popup. */
    static void playHeart() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void answeringEveryQuestionRightEndsOnTheScoreCardWithTheTotals() {
        TaskActivity activity = openQuiz("3", "4", "Sales Process");
        assertEquals("1. What comes first in a sale?", question(activity));
        // Single-choice questions are answered through the a to d views, and multiple-choice ones
        // by ticking optionA1 and optionB1; each answer is followed by review and its popup.
        click(activity, R.id.a);
        click(activity, R.id.btnReview);
        submitPopup();

        assertEquals("2. Which are discovery questions?", question(activity));
        click(activity, R.id.optionA1);
        click(activity, R.id.optionB1);
        click(activity, R.id.btnReview);
        submitPopup();

        assertEquals("3. A buyer says the price is high. You first:", question(activity));
        click(activity, R.id.b);
        click(activity, R.id.btnReview);
        submitPopup();

        assertEquals("4. Which are signs of buying interest?", question(activity));
        click(activity, R.id.optionB1);
        click(activity, R.id.optionA1);
        click(activity, R.id.btnReview);
        submitPopup();

        // After the last question one more popup appears. Submitting it finishes the quiz and
        // starts the score card.
        submitPopup(); // the complete-test popup
        assertTrue(activity.isFinishing());
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreCardActivity.class.getName(), score.getComponent().getClassName());
        // The title extra carries topic id 4. Four questions giving 240000 ms of total_time fits
        // 60 seconds per question, matching the 61-second idles that time a question out in the
        // tests below.
        assertEquals("4", score.getStringExtra("title"));
        assertEquals("4", score.getStringExtra("total_no_q"));
        assertEquals("4", score.getStringExtra("total_rights"));
        assertEquals("0", score.getStringExtra("incorrect"));
        assertEquals("0", score.getStringExtra("skip"));
        assertEquals("240000", score.getStringExtra("total_time"));
    }

    @Test
    public void wrongAnswerCostsAHeartAndShowsTheRightAnswer() {
        TaskActivity activity = openQuiz("2", "3", "Call Etiquette");
        click(activity, R.id.b);
        click(activity, R.id.btnReview);
        // The wrong count rises as soon as review is pressed, before any popup is submitted.
        assertEquals(1, activity.incorrect_anser_count);
        playHeart();
        submitPopup(); // "wrong answer"

        // The follow-up popup shows the chosen option as wrong next to the correct one; the
        // correct text is trimmed before comparing.
        Dialog rightAnswer = ShadowDialog.getLatestDialog();
        assertEquals("At the end", ((TextView) rightAnswer.findViewById(R.id.tvWrong)).getText().toString());
        assertEquals("At the start", ((TextView) rightAnswer.findViewById(R.id.tvCorrect)).getText().toString().trim());
        submitPopup();
        assertEquals("2. Which belong in a call closing?", question(activity));
    }

    @Test
    public void unansweredReviewShowsTheBlankPopupAndStays() {
        TaskActivity activity = openQuiz("1", "3", "Call Etiquette");
        // Reviewing with nothing chosen shows a popup. After it, the same question stays and no
        // wrong answer is counted.
        click(activity, R.id.btnReview);
        submitPopup();
        assertEquals("1. When do you say your name on a call?", question(activity));
        assertEquals(0, activity.incorrect_anser_count);
    }

    @Test
    public void timeOutCountsASkipAndMovesOn() {
        TaskActivity activity = openQuiz("1", "2", "Subject Lines");
        // 61 seconds runs past the question's timer, which opens a popup; submitting it counts a
        // skip and moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        submitPopup(); // "time is up"
        assertEquals(1, activity.skip_count);
        assertEquals("2. Which subject line is best for a report?", question(activity));
    }

    @Test
    public void anAnsweredQuestionIsNotSkippedWhenItsTimeRunsOutUnderThePopup() {
        TaskActivity activity = openQuiz("4", "2", "Subject Lines");
        click(activity, R.id.a);
        click(activity, R.id.btnReview);
        // The timer runs out while the right-answer popup is still open. Because an answer was
        // already given, skip_count stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        submitPopup(); // "right answer"
        assertEquals(0, activity.skip_count);
        assertEquals("2. Which subject line is best for a report?", question(activity));
    }

    @Test
    public void withoutNetworkTheQuizSaysSoAndBackStoresProgressLocally() {
        TaskActivity activity = openQuiz("4", "3", "Call Etiquette");
        TestSupport.withoutNetwork(() -> {
            // Another topic's quiz gets no questions, not the ones loaded above.
            TaskActivity other = Robolectric.buildActivity(TaskActivity.class, new Intent().putExtra("topic_id", "2")
                    .putExtra("name", "Subject Lines")).setup().get();
            // The loading dialog closes once the request fails, leaving questionsModels null and a
            // toast behind.
            TestSupport.await(() -> !other.progressDialog.isShowing());
            assertNull(other.questionsModels);
            assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast());
        });

        click(activity, R.id.a);
        click(activity, R.id.btnReview);
        submitPopup();
        TestSupport.withoutNetwork(() -> {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            TestSupport.await(activity::isFinishing);
        });
        // Back while offline keeps progress locally; the record's questions string holds the one
        // answered question id followed by a comma.
        assertEquals("7,", TestSupport.takeLastResumeRecord().getQuestions());
    }

    @Test
    public void aDeniedLocationPermissionIsNotAskedForAgainOnResume() {
        TestSupport.logIn("4", "0");
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class,
                new Intent().putExtra("topic_id", "2").putExtra("name", "Subject Lines")).setup();
        TaskActivity activity = controller.get();
        // The permission result is fed in directly with request code 2 and a denied fine-location
        // grant. After a pause and resume, the last recorded request must be the very same object,
        // which means no new request was made.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        controller.pause().resume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void backSavesProgressAndTheNextOpeningResumesAfterIt() {
        TaskActivity activity = openQuiz("2", "4", "Sales Process");
        click(activity, R.id.a);
        click(activity, R.id.btnReview);
        submitPopup();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.await(activity::isFinishing);

        // Reopening topic 4 loads only its 3 unanswered questions out of 4 and starts at question
        // 2. It keeps the one right answer in resume_correct and lists question id 9 as attempted.
        TaskActivity again = openQuiz("2", "4", "Sales Process");
        assertEquals(3, again.questionsModels.size());
        assertEquals("2. Which are discovery questions?", question(again));
        assertEquals(1, again.resume_correct);
        assertTrue(again.listOfattemptedQuestions.contains("9"));
    }

    @Test
    public void eachQuestionTypeShowsItsQuestionAndOptions() {
        TaskActivity activity = openQuiz("2", "1", "Email Etiquette");
        // Each pair holds the expected question text and the first option's text; null marks a
        // question whose optionA is not checked.
        String[][] expected = {
                {"1. Which greeting suits a first email to a client?", "Hey there"},
                {"2. Emails should end with a ____.", "signature"},
                {"3. Write a one-line subject for a meeting request.", null},
                {"4. What does this sign on the image mean?", "Stop"},
                {"5. Whom do you put in CC?", "People who need to know"},
                {"6. Which make an email polite?", null},
        };
        for (String[] question : expected) {
            assertEquals(question[0], question(activity));
            if (question[1] != null) {
                assertEquals(question[1], ((TextView) activity.findViewById(R.id.optionA)).getText().toString());
            }
            // Question 4 carries an image that loads asynchronously, so the test waits for its
            // drawable.
            if (question[0].startsWith("4.")) {
                ImageView image = activity.findViewById(R.id.ivQuestion);
                TestSupport.await(() -> image.getDrawable() != null);
            }
            // Each question but the last is timed out with a 61-second idle and its popup
            // submitted to reach the next. The sixth is multiple choice and is checked through its
            // layout after the loop.
            if (!question[0].startsWith("6.")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
                submitPopup();
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multiple).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.single).getVisibility());
        assertEquals("Please", ((TextView) activity.findViewById(R.id.optionA1)).getText().toString());
    }

    @Test
    public void thirdWrongAnswerEndsInTheLifelinePopupAndTheScoreCard() {
        TaskActivity activity = openQuiz("3", "1", "Email Etiquette");
        // Two wrong picks on single-choice questions and a wrong typed answer on the third
        // question use up the lives. Only the first two are followed by a right-answer popup.
        for (int wrong = 1; wrong <= 3; wrong++) {
            if (wrong == 3) {
                ((EditText) activity.findViewById(R.id.etAnswer)).setText("Hello");
            } else {
                click(activity, R.id.c);
            }
            click(activity, R.id.btnReview);
            playHeart();
            submitPopup(); // "wrong answer", or "lifelines over" after the third
            if (wrong < 3) {
                submitPopup(); // the right answer
            }
        }
        assertTrue(activity.isFinishing());
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreCardActivity.class.getName(), score.getComponent().getClassName());
        // All three answers were wrong and none was right, so incorrect is 3 and total_rights is
        // 0.
        assertEquals("3", score.getStringExtra("incorrect"));
        assertEquals("0", score.getStringExtra("total_rights"));
    }

    @Test
    public void rightTappedAnswerCountsAndMovesOn() {
        TaskActivity activity = openQuiz("3", "2", "Subject Lines");
        click(activity, R.id.a);
        click(activity, R.id.btnReview);
        submitPopup();
        // One right tap leaves the counts at one right and zero wrong before the next question
        // shows.
        assertEquals(1, activity.correct_anser_count);
        assertEquals(0, activity.incorrect_anser_count);
        assertEquals("2. Which subject line is best for a report?", question(activity));
    }

    @Test
    public void logoutFromTheQuizMenuOpensLogin() {
        TaskActivity activity = openQuiz("3", "3", "Call Etiquette");
        // The logout item sits in the toolbar menu. Running its action must finish the quiz and
        // start the login screen.
        Menu menu = ((Toolbar) activity.findViewById(R.id.abMain)).getMenu();
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        menu.performIdentifierAction(R.id.action_logout, 0);
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
