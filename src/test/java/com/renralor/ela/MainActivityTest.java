/*
 * Checks the dashboard: with a session it shows a grid of eight labelled tiles, and without one it
 * starts the login screen and finishes itself.
 */
package com.renralor.ela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loggedInUserSeesEightTilesAndHowToSaysComingSoon() {
        TestSupport.logIn("1", "500");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view_image_text);
        String[] labels = {"CONTENT", "RESULT HISTORY", "PREMIUM LEVELS", "REFER & EARN", "WALLET", "HOW TO?", "FAQs", "ABOUT"};
        assertEquals(labels.length, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            // getView with a null convertView inflates each tile anew, so labels are read without
            // a layout pass.
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.android_gridview_text);
            assertEquals(labels[i], label.getText().toString());
        }

        // Position 5 is the "HOW TO?" tile, which shows an alert instead of opening a screen;
        // idling lets the dialog appear.
        grid.performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Coming soon....", message.getText().toString());
    }

    @Test
    public void nobodyLoggedInOpensLoginInstead() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With an empty session, setup() alone is enough to start LoginActivity.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
