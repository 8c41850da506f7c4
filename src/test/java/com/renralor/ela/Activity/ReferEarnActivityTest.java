/*
 * Drives the refer-and-earn screen under Robolectric for a logged-in user. It checks that the
 * stored referral code is shown, waits for the referral list to load, and binds the list's first
 * row by hand. It then taps that row's claim view twice: the first tap must credit points once,
 * and the second must be refused without changing the stored total.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.R;
import com.renralor.ela.TestSupport;
import com.renralor.ela.Utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferEarnActivityTest {

    @Test
    public void referralClaimCreditsOnceAndTheSecondIsRefused() {
        SessionManager session = TestSupport.logIn("4", "100");
        session.setToSessionManager("my_code", "MEERA04");
        ReferEarnActivity activity = Robolectric.buildActivity(ReferEarnActivity.class,
                new Intent().putExtra("title", "REFER & EARN")).setup().get();
        assertEquals("MEERA04", ((TextView) activity.findViewById(R.id.tvCode)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter can still be null when setup returns, so creating or binding a row before
        // this wait would fail.
        TestSupport.await(() -> list.getAdapter() != null);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Ravi Kumar joined", ((TextView) row.itemView.findViewById(R.id.tvTittle)).getText().toString());

        row.itemView.findViewById(R.id.tvDt).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("50 points added", ShadowToast.getTextOfLatestToast());
        // The total moves from the 100 given at login to 150, which is the 50 points just added.
        assertEquals("150", session.getFromSessionManager("total_points"));

        // Clearing the toast record makes the next wait stop only on the toast from the second
        // tap, not on the one left over from the first.
        ShadowToast.reset();
        row.itemView.findViewById(R.id.tvDt).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Already claimed", ShadowToast.getTextOfLatestToast());
        assertEquals("150", session.getFromSessionManager("total_points"));
    }
}
