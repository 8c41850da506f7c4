/*
 * Checks the result history screen for two users. One has no stored results and must see the
 * no-data text with the list hidden. The other first produces a result through the score card
 * screen, and one of that user's rows must show and hide its details on each tap. The open helper
 * waits until the screen settles in one of those two states, because the list's adapter or the
 * empty text appears only after loading ends.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.R;
import com.renralor.ela.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private static ResultActivity open() {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("title", "RESULT HISTORY")).setup().get();
        TestSupport.await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null
                || activity.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void userWithoutResultsSeesTheNoDataText() {
        TestSupport.logIn("3", "300");
        ResultActivity activity = open();
        assertEquals("RESULT HISTORY", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void tappingAResultShowsAndHidesItsDetails() {
        TestSupport.logIn("2", "20");
        // Setting up the score card records a result for topic 1. The wait below polls the history
        // until its upper-cased topic title appears, so the row checked later exists.
        Robolectric.buildActivity(ScoreCardActivity.class, ScoreCardActivityTest.scoreCard("1", "Email Etiquette", "1", "0", "")).setup();
        TestSupport.await(() -> ScoreCardActivityTest.history().contains("EMAIL ETIQUETTE"));
        RecyclerView list = open().findViewById(R.id.recyclerView);
        // Row 1 is bound rather than row 0, and its view type is looked up first. The list mixes
        // section title rows and result rows with different layouts, and the row must be built
        // with the layout of its type.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        View details = row.itemView.findViewById(R.id.llData);
        // The details start hidden; each tap on the row flips them, so two taps bring them back to
        // GONE.
        assertEquals(View.GONE, details.getVisibility());
        row.itemView.performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        row.itemView.performClick();
        assertEquals(View.GONE, details.getVisibility());
    }
}
