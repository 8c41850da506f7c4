/*
 * Shows the session balance and loads two server lists: per-quiz earnings into recyclerView and
 * redeem requests into rvRedeem. Both adapters take this activity as their click listener. onClick
 * tells the two apart by view id, reads the row position from a tag, checks the row's state and
 * posts a claim. A successful test-point claim stores the new balance, redraws it and reloads the
 * earnings; a redeem claim reloads the redeem list whatever the server answers.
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
import com.renralor.ela.Adapter.RedeemAdapter;
import com.renralor.ela.Adapter.WalletAdapter;
import com.renralor.ela.Model.Redeem;
import com.renralor.ela.Model.Wallet;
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
 * The user's points, earnings per quiz (test points can be claimed) and redeem requests (an
 * accepted one can be claimed).
 */
public class WalletMainActivity extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    SessionManager sessionManager;
    String title;
    Toolbar toolbar;
    TextView tvPoints;
    RecyclerView recyclerView, rvRedeem;
    /**
     * onClick indexes these lists by adapter position, so each must be the list its current
     * adapter was built from; each load replaces both together.
     */
    ArrayList<Wallet> walletList = new ArrayList<>();
    ArrayList<Redeem> redeemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_main);
        sessionManager = new SessionManager(context);
        title = getIntent().getStringExtra("title");
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        tvPoints = (TextView) findViewById(R.id.tvPoints);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rvRedeem = (RecyclerView) findViewById(R.id.rvRedeem);
        rvRedeem.setLayoutManager(new LinearLayoutManager(context));
        // The balance is set right away from the session. The two fetches are independent and may
        // answer in either order, since each binds only its own list.
        showPoints();
        getEarnings();
        getRedeemRequests();
    }

    private void showPoints() {
        // The balance is read from the session, not fetched, so it reflects the last value stored
        // by login, a purchase, a referral claim or a claim here.
        tvPoints.setText(sessionManager.getFromSessionManager("total_points"));
    }

    private void getEarnings() {
        Utils.post(context, URLs.my_earnings, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A fresh list on each load, including the reload after a claim, keeps rows
                    // from being duplicated.
                    walletList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // The values go in constructor order: id, name, test_points, refer_points,
                        // claim_status. A missing key drops the whole list, because the adapter is
                        // only set after the loop.
                        walletList.add(new Wallet(row.getString("id"), row.getString("name"), row.getString("test_points"),
                                row.getString("refer_points"), row.getString("claim_status")));
                    }
                    recyclerView.setAdapter(new WalletAdapter(context, walletList, WalletMainActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getRedeemRequests() {
        Utils.post(context, URLs.get_redeem_points_claim, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    redeemList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // The values go in constructor order: id, points, payment_status,
                        // admin_payment_status.
                        redeemList.add(new Redeem(row.getString("id"), row.getString("points"),
                                row.getString("payment_status"), row.getString("admin_payment_status")));
                    }
                    rvRedeem.setAdapter(new RedeemAdapter(context, redeemList, WalletMainActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Taps on a wallet row's test-coin box claim its test points; taps on an accepted redeem
     * request claim its payment. Other taps do nothing.
     */
    @Override
    public void onClick(View view) {
        // The adapters are expected to tag each clickable box with its row position as an Integer;
        // a missing tag fails when it is unboxed.
        int position = (int) view.getTag(R.string.btn_view_position);
        Map<String, String> params = new HashMap<>();
        // Ids other than the two boxes fall through the switch without sending any request.
        switch (view.getId()) {
            case R.id.llTestCoin:
                // Only the exact string "yes" counts as already claimed and returns without a
                // request; any other value, "Yes" included, goes on to claim.
                if (walletList.get(position).getClaim_status().equals("yes"))
                    return;
                params.put("id", walletList.get(position).getId());
                Utils.post(context, URLs.add_redeem_points_claim, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                            if (object.getString("status").equals("success")) {
                                // After success the balance is stored, then redrawn, and the
                                // earnings are reloaded so the row's claim_status reflects the
                                // claim.
                                sessionManager.setToSessionManager("total_points", object.getString("total_points"));
                                showPoints();
                                getEarnings();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.llCard:
                // Only an admin_payment_status of exactly "1" proceeds; for example "0" returns
                // silently with no request.
                if (!redeemList.get(position).getAdmin_payment_status().equals("1"))
                    return;
                params.put("id", redeemList.get(position).getId());
                Utils.post(context, URLs.add_redeem, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is ignored; the redeem list is reloaded after any
                        // successful response.
                        getRedeemRequests();
                    }
                });
                break;
        }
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
