/*
 * Shows a price in points and rupees, plus the user's balance, all taken from the launching
 * intent's extras. The pay button posts a purchase to the server through the shared Volley queue,
 * and a modal progress dialog covers the screen until one of the two listeners dismisses it. The
 * server's message is toasted whatever the outcome. On a "success" status, the returned
 * total_points replaces the balance kept in the session and the screen closes; otherwise it stays
 * open for another try.
 */
package com.renralor.ela.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renralor.ela.R;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.URLs;
import com.renralor.ela.Utility.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys a premium topic (cat_id "0") or a whole category (quiz_id "0") with points.
 */
public class PaymentActivity extends AppCompatActivity {
    Context context = this;
    SessionManager sessionManager;
    /**
     * These extras are shown as received and sent back unchanged; a missing one stays null and
     * prints as "null" in the text views below.
     */
    String cat_id, quiz_id, price, price_rs, total_points;
    TextView tvPrice, tvPriceRs, tvTotalPoints;
    Button btnPay;
    Toolbar toolbar;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        sessionManager = new SessionManager(context);
        cat_id = getIntent().getStringExtra("cat_id");
        quiz_id = getIntent().getStringExtra("quiz_id");
        price = getIntent().getStringExtra("price");
        price_rs = getIntent().getStringExtra("price_rs");
        total_points = getIntent().getStringExtra("total_points");

        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment");

        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPriceRs = (TextView) findViewById(R.id.tvPriceRs);
        tvTotalPoints = (TextView) findViewById(R.id.tvTotalPoints);
        btnPay = (Button) findViewById(R.id.btnPay);
        tvPrice.setText(price + " points");
        tvPriceRs.setText("₹ " + price_rs);
        tvTotalPoints.setText("Your points: " + total_points);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });
    }

    /**
     * The server deducts the price from the user's points, or refuses when they are short.
     */
    private void purchase() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading....");
        // A non-cancelable dialog keeps the window covered while the request is pending, so pay
        // cannot be tapped again until a listener dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.purchase_quiz, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the parsing below
                // throws.
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // The message is toasted before the status is checked, so the user sees the
                    // server's text on both success and refusal; a missing "message" key throws
                    // and the catch toasts the exception text instead.
                    Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                    if (object.getString("status").equals("success")) {
                        // Writing the new balance under "total_points" is what lets the wallet
                        // screen show it, because it reads that session key.
                        sessionManager.setToSessionManager("total_points", object.getString("total_points"));
                        finish();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key lands here; the screen stays open and the
                    // pay button can be tapped again.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No response was parsed, so the session balance is left as it was.
                dialog.dismiss();
                Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id comes from the session key "USER_ID"; the other three values are the
                // intent extras as received.
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("quiz_id", quiz_id);
                params.put("cat_id", cat_id);
                params.put("price", price);
                return params;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners back on it, so
        // the views and the dialog can be touched there.
        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
