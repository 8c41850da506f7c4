/*
 * Entry screen that either closes at once or shows the dashboard under a toolbar with a logout
 * menu. onCreate asks SessionManager for a login check before any layout is set, and a false
 * answer finishes the activity. The logout item picks one of two SessionManager logout calls by
 * the stored stringLoggedInStatus and then closes the screen.
 */
package com.renralor.ela;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renralor.ela.Fragment.DashboardFragment;
import com.renralor.ela.Utility.SessionManager;

/**
 * The launcher: the dashboard for a logged-in user; otherwise checkLogin opens LoginActivity.
 */
public class MainActivity extends AppCompatActivity {
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // On false the activity finishes and returns before setContentView, so no layout, toolbar
        // or fragment is built; without the return the rest of onCreate would still run on a
        // finishing activity.
        if (!sessionManager.checkLogin("", "", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dashboard");
        // Only on first creation; after a recreation the FragmentManager restores the fragment
        // itself, and adding it again would stack a second DashboardFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new DashboardFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            if (sessionManager.getFromSessionManager("stringLoggedInStatus").equals("keepLoggedIn")) {
                sessionManager.logoutUser(sessionManager.getFromSessionManager("EMAIL"),
                        sessionManager.getFromSessionManager("password"), true);
            } else {
                sessionManager.logoutUser();
            }
            finish();
        }
        // The logout item also falls through to the superclass call.
        return super.onOptionsItemSelected(item);
    }
}
