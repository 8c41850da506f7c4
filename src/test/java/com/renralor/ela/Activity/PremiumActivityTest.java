/*
 * Robolectric tests of the premium flow: buying topics or whole categories with points, reloading
 * after resume, loading without a network, and moving from a premium topic page into its quiz and
 * score card. open logs a user in with a points balance and waits for the list adapter. child,
 * childButton and buyCategory build rows straight from that adapter, and pay presses Pay on the
 * PaymentActivity the last tap started. controller and lvExp are set only by open, so each test
 * that uses these helpers calls it first.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renralor.ela.R;
import com.renralor.ela.TestSupport;
import com.renralor.ela.Utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    ActivityController<PremiumActivity> controller;
    ExpandableListView lvExp;

    /**
     * The adapter is set once the category list has loaded, so waiting for it makes the rows
     * readable.
     */
    private PremiumActivity open(String userId, String points) {
        TestSupport.logIn(userId, points);
        controller = Robolectric.buildActivity(PremiumActivity.class, new Intent().putExtra("title", "PREMIUM LEVELS")).setup();
        lvExp = controller.get().findViewById(R.id.lvExp);
        TestSupport.await(() -> lvExp.getExpandableListAdapter() != null);
        return controller.get();
    }

    /** Back from another screen: PremiumActivity reloads on resume. */
    private void reload() {
        // A reload installs a new adapter, so waiting for one that differs from the old instance
        // tells that the reload finished.
        final ExpandableListAdapter old = lvExp.getExpandableListAdapter();
        controller.pause().resume();
        TestSupport.await(() -> lvExp.getExpandableListAdapter() != old);
    }

    private View child(int group, int child) {
        // Builds the row anew with no recycled view, so it reflects the adapter's current data
        // even for a group the list never expanded.
        return lvExp.getExpandableListAdapter().getChildView(group, child, false, null, lvExp);
    }

    private String childButton(int group, int child) {
        // image_view_collapse is the topic's Buy or Start button.
        return ((Button) child(group, child).findViewById(R.id.image_view_collapse)).getText().toString();
    }

    private View buyCategory(int group) {
        return lvExp.getExpandableListAdapter().getGroupView(group, false, null, lvExp).findViewById(R.id.btnBuy);
    }

    /** Presses Pay on the payment screen that the last tap opened. */
    private PaymentActivity pay(PremiumActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        payment.findViewById(R.id.btnPay).performClick();
        // A toast is the sign that the payment answer has come back.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return payment;
    }

    @Test
    public void buyingATopicWithEnoughPointsTurnsBuyIntoStart() {
        PremiumActivity activity = open("1", "500");
        assertEquals("Buy", childButton(0, 0));
        child(0, 0).findViewById(R.id.image_view_collapse).performClick();
        PaymentActivity payment = pay(activity);
        assertEquals("50 points", ((TextView) payment.findViewById(R.id.tvPrice)).getText().toString());
        assertTrue(payment.isFinishing());
        // With 500 points and a 50-point topic, the balance becomes 500 - 50 = 450; only that
        // topic turns to Start, while its neighbour stays Buy.
        assertEquals("450", new SessionManager(payment).getFromSessionManager("total_points"));
        reload();
        assertEquals("Start", childButton(0, 0));
        assertEquals("Buy", childButton(0, 1));
    }

    @Test
    public void withoutNetworkEachLoadShowsItsDialogAndClosesIt() {
        PremiumActivity activity = open("4", "100");
        TestSupport.withoutNetwork(() -> {
            activity.findViewById(R.id.tvField).performClick();
            // A TextView given the id textView and the position tag 1 is passed to onClick as if
            // it were the tapped row.
            TextView row = new TextView(activity);
            row.setId(R.id.textView);
            row.setTag(R.string.btn_view_position, 1);
            activity.onClick(row);
            // Each load shows the dialog at once and must close it when the request fails.
            assertTrue(activity.dialog.isShowing());
            TestSupport.await(() -> !activity.dialog.isShowing());

            // Resuming starts the reload, whose dialog must also open and then close.
            controller.pause().resume();
            assertTrue(activity.dialog.isShowing());
            TestSupport.await(() -> !activity.dialog.isShowing());
        });
    }

    @Test
    public void tooFewPointsBuysNothing() {
        PremiumActivity activity = open("2", "20");
        child(0, 0).findViewById(R.id.image_view_collapse).performClick();
        PaymentActivity payment = pay(activity);
        // 20 points do not cover the topic, so the payment screen stays open and both the balance
        // and the button are unchanged.
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        assertEquals("20", new SessionManager(payment).getFromSessionManager("total_points"));
        reload();
        assertEquals("Buy", childButton(0, 0));
    }

    @Test
    public void buyingAWholeCategoryAndABoughtSecondCategoryShowsNoBuy() {
        PremiumActivity activity = open("3", "300");
        // Category 0 is not bought and shows Buy; category 1 is already bought, hides Buy, and its
        // topic shows Start.
        assertEquals(View.VISIBLE, buyCategory(0).getVisibility());
        assertEquals(View.GONE, buyCategory(1).getVisibility());
        assertEquals("Start", childButton(1, 0));

        buyCategory(0).performClick();
        assertTrue(pay(activity).isFinishing());
        // The balance falls from 300 to 150, so the category cost 150 points; afterwards Buy is
        // hidden and both of its topics show Start.
        assertEquals("150", new SessionManager(activity).getFromSessionManager("total_points"));
        reload();
        assertEquals(View.GONE, buyCategory(0).getVisibility());
        assertEquals("Start", childButton(0, 0));
        assertEquals("Start", childButton(0, 1));
    }

    @Test
    public void startOpensThePremiumTopicPageWhoseStartOpensThePremiumQuiz() {
        PremiumActivity activity = open("1", "500");
        // The group row's video button opens the category's video link with ACTION_VIEW.
        lvExp.getExpandableListAdapter().getGroupView(1, false, null, lvExp).findViewById(R.id.image_view_video).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/advcalls02", video.getDataString());

        // Start on a bought topic opens its page, and that page's Start hands topic_id 7 to the
        // premium quiz.
        child(1, 0).findViewById(R.id.image_view_collapse).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumTopicHomeActivity.class.getName(), intent.getComponent().getClassName());
        PremiumTopicHomeActivity topic = Robolectric.buildActivity(PremiumTopicHomeActivity.class, intent).setup().get();
        assertEquals("Difficult Callers", topic.getSupportActionBar().getTitle().toString());
        topic.findViewById(R.id.btnStart).performClick();
        Intent quiz = shadowOf(topic).getNextStartedActivity();
        assertEquals(PremiumTaskActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("7", quiz.getStringExtra("topic_id"));
    }

    /**
     * Opens the premium quiz directly for user 1 with 500 points, skipping the list.
     */
    static PremiumTaskActivity openPremiumQuiz(String topicId, String name) {
        TestSupport.logIn("1", "500");
        Intent intent = new Intent().putExtra("title", "PREMIUM LEVELS").putExtra("topic_id", topicId).putExtra("name", name);
        return Robolectric.buildActivity(PremiumTaskActivity.class, intent).setup().get();
    }

    @Test
    public void premiumAnswerWithASlashCountsAndATimeOutOnTheLastQuestionEndsTheQuiz() {
        PremiumTaskActivity quiz = openPremiumQuiz("8", "Negotiation");
        // Questions load asynchronously, so the test waits for the list before tapping.
        TestSupport.await(() -> quiz.questionsModels != null);
        quiz.findViewById(R.id.a).performClick();
        quiz.findViewById(R.id.btnReview).performClick();
        // Picking option a and reviewing counts one correct answer.
        assertEquals(1, quiz.correct_anser_count);

        PremiumTaskActivity again = openPremiumQuiz("8", "Negotiation");
        TestSupport.await(() -> again.questionsModels != null);
        // 61 seconds of looper time run out the only question's timer without an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TaskActivityTest.submitPopup(); // "time is up" on the only question
        TaskActivityTest.submitPopup(); // the complete-test popup
        // The unanswered question reaches the score card as one skipped.
        assertEquals("1", shadowOf(again).getNextStartedActivity().getStringExtra("skip"));
    }

    @Test
    public void premiumQuizWithoutNetworkSaysSoAndBackStoresProgressLocally() {
        TestSupport.withoutNetwork(() -> {
            PremiumTaskActivity quiz = openPremiumQuiz("6", "Follow-ups");
            // Offline, the load fails: the progress dialog closes and the toast shows the same
            // text as Utils.post's error listener.
            TestSupport.await(() -> !quiz.progressDialog.isShowing());
            assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast());
        });

        PremiumTaskActivity quiz = openPremiumQuiz("6", "Follow-ups");
        TestSupport.await(() -> quiz.questionsModels != null);
        TestSupport.withoutNetwork(() -> {
            // Calls onKeyDown directly with a back key event; offline, the progress is kept in the
            // local resume table and the screen finishes.
            quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            TestSupport.await(quiz::isFinishing);
        });
        assertEquals("6", TestSupport.takeLastResumeRecord().getTopic());
    }

    @Test
    public void premiumQuizLoadsItsQuestionsAndEndsOnTheScoreCard() {
        TestSupport.logIn("1", "500");
        Intent intent = new Intent().putExtra("title", "PREMIUM LEVELS").putExtra("topic_id", "7")
                .putExtra("cat_id", "5").putExtra("name", "Difficult Callers");
        PremiumTaskActivity quiz = Robolectric.buildActivity(PremiumTaskActivity.class, intent).setup().get();
        TestSupport.await(() -> quiz.questionsModels != null);
        // The first question shows with its number prefix.
        assertEquals("1. An angry caller needs:", ((TextView) quiz.findViewById(R.id.tvQuestion)).getText().toString());
        quiz.findViewById(R.id.a).performClick();
        quiz.findViewById(R.id.btnReview).performClick();
        TaskActivityTest.submitPopup();
        // Two submits close the two popups that follow the review; the score card then starts with
        // total_rights 1.
        TaskActivityTest.submitPopup();
        Intent score = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ScoreCardActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("1", score.getStringExtra("total_rights"));
    }
}
