/*
 * Shows the session's referral code and loads the user's referrals from the server into a
 * RecyclerView, whose adapter gets this activity as its click listener. A tap on a row's claim
 * button carries the row position as a view tag. onClick uses that position to find the referral
 * id in referEarnList and posts it to the redeem endpoint. On a "success" status the returned
 * total_points replaces the session balance.
 */
package com.renralor.ela.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.renralor.ela.Adapter.ReferEarnAdapter;
import com.renralor.ela.Model.ReferEarn;
import com.renralor.ela.R;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.URLs;
import com.renralor.ela.Utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's referral code and the referrals whose points can be claimed.
 */
public class ReferEarnActivity extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    SessionManager sessionManager;
    String title;
    Toolbar toolbar;
    TextView tvCode;
    RecyclerView recyclerView;
    /**
     * onClick indexes this list, so it must be the same list the current adapter was built from;
     * each load replaces it together with the adapter.
     */
    ArrayList<ReferEarn> referEarnList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);
        sessionManager = new SessionManager(context);
        title = getIntent().getStringExtra("title");
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        tvCode = (TextView) findViewById(R.id.tvCode);
        // The code comes from the session, where the login screen stores it.
        tvCode.setText(sessionManager.getFromSessionManager("my_code"));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        getReferrals();
    }

    private void getReferrals() {
        // The request carries no fields set here.
        Utils.post(context, URLs.my_referals, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A fresh list on each response keeps repeated loads from piling up duplicate
                    // rows.
                    referEarnList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // A row lacking id, title or description throws. Since the adapter is only
                        // set after the loop, no rows at all are shown in that case.
                        referEarnList.add(new ReferEarn(row.getString("id"), row.getString("title"), row.getString("description")));
                    }
                    // Passing this activity as the listener routes each claim tap to onClick.
                    recyclerView.setAdapter(new ReferEarnAdapter(context, referEarnList, ReferEarnActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The claim button of a referral: the server credits its points once.
     */
    @Override
    public void onClick(View view) {
        // The adapter is expected to store an Integer under this tag key; a missing tag fails when
        // it is unboxed to int.
        int position = (int) view.getTag(R.string.btn_view_position);
        Map<String, String> params = new HashMap<>();
        params.put("id", referEarnList.get(position).getId());
        Utils.post(context, URLs.add_redeem_points, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                    // Only the session balance is updated here; the referral list is not reloaded.
                    if (object.getString("status").equals("success")) {
                        sessionManager.setToSessionManager("total_points", object.getString("total_points"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
