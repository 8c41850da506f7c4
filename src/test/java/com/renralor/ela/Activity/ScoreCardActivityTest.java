/*
 * Exercises the score card screen and the local storage behind it under Robolectric. Static
 * helpers build the score card intent, read the result history back as text, switch the shadow
 * connectivity state, and count live Volley threads; ResultActivityTest reuses the first two. The
 * tests check the shown totals, that a result lands in the history under its topic, and that
 * results and quiz progress made offline stay in the local database. That data must then be
 * uploaded once a connectivity broadcast arrives. Other tests cover the feedback dialog and the
 * back button.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.DatabaseHelper.DataSource;
import com.renralor.ela.R;
import com.renralor.ela.TestSupport;
import com.renralor.ela.Utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardActivityTest {

    /**
     * The topic id travels in the title extra, and every value is passed as a string. The fixed
     * values describe a two-question, two-mark quiz with 120000 ms allowed and 65000 ms taken; the
     * first test checks that these come out as 01:05 taken and 2 minutes allowed.
     */
    static Intent scoreCard(String topicId, String name, String rights, String skip, String location) {
        return new Intent().putExtra("title", topicId).putExtra("name", name)
                .putExtra("total_no_q", "2").putExtra("total_marks", "2").putExtra("total_rights", rights)
                .putExtra("total_time", "120000").putExtra("total_time_taken", "65000")
                .putExtra("incorrect", "0").putExtra("skip", skip).putExtra("location", location);
    }

    /** Opens the result history and returns its rows' texts, section titles and result lines. */
    static String history() {
        ResultActivity results = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("title", "RESULT HISTORY")).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getAdapter() != null || results.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        // A null adapter after the wait means the no-data text is showing, which the helper
        // reports as an empty string.
        if (list.getAdapter() == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            // Each row type has only some of these views, so the missing ones are skipped. A title
            // row reads like SUBJECT LINES| and a result row's texts follow one another with bars,
            // which is the shape the tests' patterns match.
            int[] ids = {R.id.tv_group_title, R.id.file, R.id.time, R.id.start_time};
            for (int id : ids) {
                TextView view = holder.itemView.findViewById(id);
                if (view != null) {
                    text.append(view.getText()).append('|');
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * Offline is modelled by clearing the active network info to null; online installs a connected
     * Wi-Fi network info.
     */
    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Counts live threads whose class comes from the Volley package, so that a test can wait for
     * request queues started by an upload to stop again.
     */
    static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void scoreCardShowsTheTotalsAndItsResultAppearsInTheHistoryUnderItsTopic() {
        TestSupport.logIn("1", "500");
        ScoreCardActivity activity = Robolectric.buildActivity(ScoreCardActivity.class,
                scoreCard("2", "Subject Lines", "1", "1", "Pune")).setup().get();
        // 65000 ms taken shows as 01:05 in minutes and seconds, while 120000 ms allowed shows as 2
        // minutes; the marks view holds the one right answer.
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.tvMinutes)).getText().toString());
        assertEquals("/2", ((TextView) activity.findViewById(R.id.tvTMinutes)).getText().toString());
        assertEquals("2 minutes", ((TextView) activity.findViewById(R.id.total_time_taken1)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvMarks)).getText().toString());
        assertEquals("Subject Lines", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Waiting for a log entry under this tag lets the score card's send finish before the
        // history is read.
        TestSupport.await(() -> !ShadowLog.getLogsForTag("repsonse").isEmpty());

        String history = history();
        // The pattern allows other result lines under the SUBJECT LINES title ahead of this one,
        // so earlier results for the same topic do not break the match.
        assertTrue(history, Pattern.compile("SUBJECT LINES\\|\n(Total Question[^\n]*\n)*Total Question: 2\\|Marks: 1\\|Skipped: 1\\|")
                .matcher(history).find());
    }

    @Test
    public void aResultThatCannotBeSentIsStoredLocally() {
        TestSupport.logIn("4", "100");
        // The first result is sent online and its log entry awaited. Only the result sent offline
        // below can therefore end up among the local records.
        Robolectric.buildActivity(ScoreCardActivity.class, scoreCard("7", "Difficult Callers", "1", "0", "")).setup();
        TestSupport.await(() -> !ShadowLog.getLogsForTag("repsonse").isEmpty());
        DataSource dataSource = DataSource.getInstance(TestSupport.context());
        TestSupport.withoutNetwork(() -> {
            Robolectric.buildActivity(ScoreCardActivity.class, scoreCard("8", "Negotiation", "1", "0", "")).setup();
            // The database is reopened on each poll, and the wait ends only once the failed send
            // has stored the record.
            TestSupport.await(() -> {
                dataSource.open();
                return !dataSource.getRecords().isEmpty();
            });
        });
        // The stored record belongs to topic 8, the one sent without network.
        assertEquals("8", dataSource.getRecords().get(0).getTopic());
        dataSource.delete();
        dataSource.close();
    }

    @Test
    public void chainedAnimationsEndWithTheScoreAndBackOpensContent() {
        TestSupport.logIn("1", "500");
        ScoreCardActivity activity = Robolectric.buildActivity(ScoreCardActivity.class,
                scoreCard("2", "Subject Lines", "2", "0", "")).setup().get();
        // Both the slate and the score frame are visible right after setup, and animation_type
        // holds record, the value expected once the chain has ended.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSlate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flScore).getVisibility());
        assertEquals("record", activity.animation_type);

        // Back must start the topic content screen and finish the score card.
        activity.findViewById(R.id.btnBack).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicContentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackIsAskedUntilSentAndAnEmptyOneIsRefused() {
        TestSupport.logIn("2", "20");
        Robolectric.buildActivity(ScoreCardActivity.class, scoreCard("3", "Call Etiquette", "1", "0", "")).setup();
        // The feedback dialog opens by itself when the score card starts for this user.
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // OK with empty text sets an error on the field and keeps the dialog open.
        feedback.findViewById(R.id.btnOK).performClick();
        EditText text = feedback.findViewById(R.id.etFeedback);
        assertEquals("Enter Feedback here", text.getError().toString());
        assertTrue(feedback.isShowing());

        text.setText("Clear questions");
        feedback.findViewById(R.id.btnOK).performClick();
        TestSupport.await(() -> !feedback.isShowing());
        // Sending stores 0 under feedback in the session. The next score card setup then opens no
        // new dialog, so the latest dialog is still the old one.
        assertEquals("0", new SessionManager(TestSupport.context()).getFromSessionManager("feedback"));

        Robolectric.buildActivity(ScoreCardActivity.class, scoreCard("3", "Call Etiquette", "1", "0", "")).setup();
        assertEquals(feedback, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineResultAndProgressAreStoredAndUploadedOnConnect() throws Exception {
        DataSource.dataSourceFuel = null;
        TestSupport.logIn("1", "500");
        setOnline(false);
        // Answering one question of topic 4 offline and pressing back keeps quiz progress locally;
        // the score card that follows keeps a result locally.
        TaskActivity quiz = TaskActivityTest.openQuiz("1", "4", "Sales Process");
        TaskActivityTest.click(quiz, R.id.a);
        TaskActivityTest.click(quiz, R.id.btnReview);
        TaskActivityTest.submitPopup();
        quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(quiz.isFinishing());
        Robolectric.buildActivity(ScoreCardActivity.class, scoreCard("3", "Call Etiquette", "2", "0", "")).setup();

        DataSource dataSource = DataSource.getInstance(TestSupport.context());
        dataSource.open();
        // Exactly one result record is waiting, the progress record is for topic 4, and the
        // history does not show the offline result yet.
        assertEquals(1, dataSource.getRecords().size());
        assertEquals("4", dataSource.getResumeRecords().get(0).getTopic());
        assertFalse(history().contains("CALL ETIQUETTE"));

        setOnline(true);
        // The thread count is taken before the broadcast, so the later wait can tell when the
        // upload's extra Volley threads are gone.
        int volleyThreads = volleyThreads();
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what triggers the upload, and idling the main looper
        // delivers it to the registered receivers.
        TestSupport.context().sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        // Both local tables must drain to empty before the test goes on.
        TestSupport.await(() -> {
            dataSource.open();
            return dataSource.getRecords().isEmpty() && dataSource.getResumeRecords().isEmpty();
        });
        // The upload's request queues stop once their requests have finished.
        TestSupport.await(() -> volleyThreads() <= volleyThreads);

        // After the upload, the history shows the result with 2 marks under its topic. Reopening
        // the quiz still resumes at question 2, even though the local progress table is now empty.
        assertTrue(Pattern.compile("CALL ETIQUETTE\\|\n(Total Question[^\n]*\n)*Total Question: 2\\|Marks: 2\\|").matcher(history()).find());
        TaskActivity resumed = TaskActivityTest.openQuiz("1", "4", "Sales Process");
        assertEquals("2. Which are discovery questions?", TaskActivityTest.question(resumed));
    }
}
