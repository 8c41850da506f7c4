/*
 * Checks the wallet screen's two lists against the stub backend: earnings in recyclerView and
 * redeem requests in rvRedeem. open logs in a user and waits until both lists have adapters. Rows
 * are bound by hand through the adapter instead of a layout pass, and after a click the test waits
 * for a different adapter object, taking that as the sign the screen reloaded with the backend's
 * answer.
 */
package com.renralor.ela.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.R;
import com.renralor.ela.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletMainActivityTest {

    private static WalletMainActivity open(String userId, String points) {
        TestSupport.logIn(userId, points);
        WalletMainActivity activity = Robolectric.buildActivity(WalletMainActivity.class,
                new Intent().putExtra("title", "WALLET")).setup().get();
        // Waiting for both adapters keeps a test from reading one list before its request is
        // answered.
        TestSupport.await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.rvRedeem)).getAdapter() != null);
        return activity;
    }

    /** Binds row position of list and returns its view. */
    private static View row(WalletMainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // createViewHolder plus bindViewHolder gives a bound row without any layout, and a fresh
        // holder for each call.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void claimingAnEarningAddsItsTestPointsAndShowsItClaimed() {
        WalletMainActivity activity = open("2", "20");
        assertEquals("20", ((TextView) activity.findViewById(R.id.tvPoints)).getText().toString());
        assertEquals("no", activity.walletList.get(0).getClaim_status());
        final RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        row(activity, R.id.recyclerView, 0).findViewById(R.id.llTestCoin).performClick();
        TestSupport.await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != before);
        // 20 points plus the claimed earning's test points gives 45, so that earning is worth 25.
        assertEquals("45", ((TextView) activity.findViewById(R.id.tvPoints)).getText().toString());
        assertEquals("yes", activity.walletList.get(0).getClaim_status());

        // A claimed row posts nothing more.
        ShadowToast.reset();
        row(activity, R.id.recyclerView, 0).findViewById(R.id.llTestCoin).performClick();
        // await(() -> true) idles the looper once, so a toast from the second click would already
        // be counted.
        TestSupport.await(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void acceptedRedeemRequestBecomesClaimedAndOthersStay() {
        WalletMainActivity activity = open("1", "500");
        // The four redeem rows, in the backend's order, show pending, accepted, rejected and
        // already claimed.
        String[] labels = {"Wait for admin to accept", "Click to claim", "Rejected", "claimed"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) row(activity, R.id.rvRedeem, i).findViewById(R.id.tvCoin)).getText().toString());
        }
        row(activity, R.id.rvRedeem, 2).findViewById(R.id.llCard).performClick();
        // before is taken after the rejected row's click, so only the accepted row's click has to
        // swap the adapter.
        final RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.rvRedeem)).getAdapter();
        row(activity, R.id.rvRedeem, 1).findViewById(R.id.llCard).performClick();
        TestSupport.await(() -> ((RecyclerView) activity.findViewById(R.id.rvRedeem)).getAdapter() != before);
        assertEquals("claimed", ((TextView) row(activity, R.id.rvRedeem, 1).findViewById(R.id.tvCoin)).getText().toString());
        assertEquals("Rejected", ((TextView) row(activity, R.id.rvRedeem, 2).findViewById(R.id.tvCoin)).getText().toString());
    }
}
