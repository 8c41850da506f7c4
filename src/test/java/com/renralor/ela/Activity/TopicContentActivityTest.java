/*
 * Drives the content screen under Robolectric against the stub backend. Each test logs in a seeded
 * user, opens TopicContentActivity and waits until its expandable list has an adapter, then checks
 * the categories and topics built from the backend's answer. The main-category sheet is reached by
 * tapping the field label, and its RecyclerView must be measured and laid out by hand before any
 * row has a view holder to click. Topic pages are opened by taking the Intent the content screen
 * started from a row's collapse image and building TopicHomeActivity from it, so each check
 * follows the route a user's tap would.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Model.Topic;
import com.renralor.ela.R;
import com.renralor.ela.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TopicContentActivityTest {
    TopicContentActivity activity;
    ExpandableListView lvExp;

    @Before
    public void openContent() {
        // The session is written before the activity is built, since setup() runs the whole
        // creation with whatever session is stored.
        TestSupport.logIn("1", "500");
        activity = Robolectric.buildActivity(TopicContentActivity.class,
                new Intent().putExtra("title", "CONTENT")).setup().get();
        lvExp = activity.findViewById(R.id.lvExp);
        // await idles the main looper until the adapter appears, so every test starts from a list
        // filled by the backend's answer.
        TestSupport.await(() -> lvExp.getExpandableListAdapter() != null);
    }

    @Test
    public void firstMainCategoryShowsItsCategoriesAndTopics() {
        assertEquals("Communication Skills", ((TextView) activity.findViewById(R.id.tvField)).getText().toString());
        ExpandableListAdapter adapter = lvExp.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Email Writing", groupName(adapter, 0));
        assertEquals("Phone Calls", groupName(adapter, 1));
        assertEquals(2, adapter.getChildrenCount(0));
        // Child 1 of group 0 is that category's second topic; openTopic(1) below opens this same
        // topic.
        assertEquals("Subject Lines", childName(adapter, 0, 1));
    }

    @Test
    public void aTappedRowReusedForAnotherTopicLosesItsHighlight() {
        ExpandableListAdapter adapter = lvExp.getExpandableListAdapter();
        lvExp.expandGroup(0);
        View row = adapter.getChildView(0, 0, false, null, lvExp);
        // Position 1 is the flat position of group 0's first child once group 0 is expanded: the
        // group row sits at 0 and its first child at 1.
        lvExp.performItemClick(row, 1, 0);
        assertEquals(Color.rgb(214, 214, 214), ((ColorDrawable) row.getBackground()).getColor());
        // The clicked view is passed back as convertView for topic 1, so the adapter has to clear
        // the grey it painted, or a reused row would still look selected.
        adapter.getChildView(0, 1, false, row, lvExp);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void mainCategoryWithoutTopicsShowsNoData() {
        RecyclerView sheet = openSheet();
        clickRow(sheet, 2);
        // The dialog is checked right after the click, before waiting, because it shows while the
        // request is out.
        assertTrue(activity.dialog.isShowing());
        TestSupport.await(() -> activity.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lvExp.getVisibility());
        // With no topics the list is hidden and the no-data text shown, yet the field label still
        // switches to the picked category.
        assertEquals("Leadership", ((TextView) activity.findViewById(R.id.tvField)).getText().toString());
    }

    @Test
    public void searchNarrowsTheMainCategoriesAndPickingOneLoadsItsTopics() {
        RecyclerView sheet = openSheet();
        assertEquals(3, sheet.getAdapter().getItemCount());
        SearchView search = (SearchView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSearch);
        // setQuery with submit false still changes the query text, which is enough to filter; the
        // count is awaited because it may change only on a later looper pass.
        search.setQuery("sales", false);
        TestSupport.await(() -> sheet.getAdapter().getItemCount() == 1);
        clickRow(sheet, 0);
        // The new first category name is the sign that the picked category's answer has arrived
        // and replaced the list.
        TestSupport.await(() -> "Selling Basics".equals(groupName(lvExp.getExpandableListAdapter(), 0)));
        // Its second key point has no description.
        Topic salesProcess = (Topic) lvExp.getExpandableListAdapter().getChild(0, 0);
        // getChild hands back the Topic itself with its key points; a missing description arrives
        // as empty text rather than null.
        assertEquals(2, salesProcess.getListOfdata().size());
        assertEquals("", salesProcess.getListOfdata().get(1).getName());
    }

    @Test
    public void eachTopicPageShowsOnlyItsOwnKeyPoints() {
        TopicHomeActivity first = openTopic(0);
        // Two topics are opened in turn to show that key points don't carry over from one page to
        // the next: 3 for the first, 2 for the second.
        TopicHomeActivity second = openTopic(1);
        assertEquals("Email Etiquette", first.getSupportActionBar().getTitle().toString());
        assertEquals("How to write clear and polite emails.", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(3, keyPoints(first).getAdapter().getItemCount());
        assertEquals(2, keyPoints(second).getAdapter().getItemCount());
        assertEquals("Length", cardText(keyPoints(second), 0));

        // A tap on a card flips it to the key point's description.
        RecyclerView cards = keyPoints(first);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The flipped text is awaited, not asserted at once, since the change may land on a later
        // looper pass.
        TestSupport.await(() -> "Open with the reader's name.".equals(cardText(cards, 0)));
    }

    @Test
    public void topicPageStartButtonOpensTheQuizOfThatTopic() {
        TopicHomeActivity topic = openTopic(1);
        topic.findViewById(R.id.btnStart).performClick();
        Intent quiz = shadowOf(topic).getNextStartedActivity();
        // A plain topic page starts TaskActivity; the id, name and category id all come through
        // the Intent that opened the page.
        assertEquals(TaskActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("2", quiz.getStringExtra("topic_id"));
        assertEquals("Subject Lines", quiz.getStringExtra("name"));
        assertEquals("1", quiz.getStringExtra("cat_id"));
    }

    @Test
    public void videoControllerTogglesFullScreen() {
        TopicHomeActivity topic = openTopic(0);
        // The full-screen button is taken as the controller's last child.
        View button = topic.mediaController.getChildAt(topic.mediaController.getChildCount() - 1);
        button.performClick();
        Intent full = shadowOf(topic).getNextStartedActivity();
        // The "y" flag asks for full screen, and the video's URL travels with it.
        assertEquals("y", full.getStringExtra("fullScreenInd"));
        assertEquals("https://app.example/LA/videos/email.mp4", full.getStringExtra("video_url"));
        fullScreenVideoActivity video = Robolectric.buildActivity(fullScreenVideoActivity.class, full).setup().get();
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        video.mediaController.getChildAt(video.mediaController.getChildCount() - 1).performClick();
        // The same button on the full-screen page sends an empty flag, which returns to the normal
        // page.
        assertEquals("", shadowOf(video).getNextStartedActivity().getStringExtra("fullScreenInd"));
    }

    private RecyclerView openSheet() {
        activity.findViewById(R.id.tvField).performClick();
        // The latest dialog is the sheet just opened by the tap.
        RecyclerView sheet = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        layout(sheet);
        return sheet;
    }

    private static void layout(RecyclerView recyclerView) {
        // A RecyclerView creates view holders only in a layout pass; measuring and laying it out
        // at exactly 720 by 1280 px forces that pass now, so findViewHolderForAdapterPosition
        // finds rows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1280);
    }

    private static void clickRow(RecyclerView recyclerView, int position) {
        // Laid out again since the data may have changed after the last pass, as after filtering.
        layout(recyclerView);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private TopicHomeActivity openTopic(int child) {
        // getChildView binds a fresh row for group 0; clicking its collapse image makes the
        // content screen start the topic page, and that Intent is replayed to build it.
        View row = lvExp.getExpandableListAdapter().getChildView(0, child, false, null, lvExp);
        row.findViewById(R.id.image_view_collapse).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(TopicHomeActivity.class, intent).setup().get();
    }

    private static RecyclerView keyPoints(TopicHomeActivity topic) {
        RecyclerView recyclerView = topic.findViewById(R.id.recyclerView);
        layout(recyclerView);
        return recyclerView;
    }

    private static String cardText(RecyclerView cards, int position) {
        return ((TextView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName)).getText().toString();
    }

    private static String groupName(ExpandableListAdapter adapter, int group) {
        return ((TextView) adapter.getGroupView(group, false, null, null).findViewById(R.id.textview_name)).getText().toString();
    }

    private static String childName(ExpandableListAdapter adapter, int group, int child) {
        return ((TextView) adapter.getChildView(group, child, false, null, null).findViewById(R.id.textview_name)).getText().toString();
    }
}
