/*
 * Posts the session user id to the topic-progress endpoint and flattens the returned array of
 * topics into one list, with each topic's header followed by its result rows. A single
 * ResultSheetAdapter draws that mixed list and also receives the session's "COMPANY" value. When
 * the flattened list is empty, a no-data label replaces the list. A non-cancelable progress dialog
 * covers the screen until the response or error listener dismisses it.
 */
package com.renralor.ela.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renralor.ela.Adapter.ResultSheetAdapter;
import com.renralor.ela.Model.GroupTitleModel;
import com.renralor.ela.Model.ItemInterface;
import com.renralor.ela.Model.ResultSheetModel;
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
 * The user's stored quiz results, a section per topic.
 */
public class ResultActivity extends AppCompatActivity {
    Context context = this;
    SessionManager sessionManager;
    String title;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView tvNodata;
    ProgressDialog dialog;
    /**
     * ItemInterface lets headers (GroupTitleModel) and rows (ResultSheetModel) sit in one list, so
     * the adapter draws them in response order.
     */
    ArrayList<ItemInterface> resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        sessionManager = new SessionManager(context);
        title = getIntent().getStringExtra("title");
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        getResults();
    }

    private void getResults() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading....");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.topic_progress, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    // The list is rebuilt on each response rather than appended to.
                    resultList = new ArrayList<>();
                    JSONArray topics = new JSONArray(response);
                    // For example, [{"topic":"A","results":[r1,r2]},{"topic":"B","results":[]}]
                    // flattens to A, r1, r2, B: four items, with B shown as a header without rows.
                    for (int i = 0; i < topics.length(); i++) {
                        resultList.add(new GroupTitleModel(topics.getJSONObject(i).getString("topic")));
                        JSONArray results = topics.getJSONObject(i).getJSONArray("results");
                        for (int j = 0; j < results.length(); j++) {
                            JSONObject result = results.getJSONObject(j);
                            // The seven values go in constructor order: total_questions, dt,
                            // marks, skipped, time_taken, correct, incorrect. Reordering these
                            // keys here would put values in the wrong columns.
                            resultList.add(new ResultSheetModel(result.getString("total_questions"), result.getString("dt"),
                                    result.getString("marks"), result.getString("skipped"), result.getString("time_taken"),
                                    result.getString("correct"), result.getString("incorrect")));
                        }
                    }
                    // Only a response with no topics at all reaches the no-data branch, because a
                    // topic without results still adds its header.
                    if (resultList.size() > 0) {
                        // The session's "COMPANY" value is handed to the adapter along with the
                        // list.
                        recyclerView.setAdapter(new ResultSheetAdapter(resultList, context, sessionManager.getFromSessionManager("COMPANY")));
                        tvNodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // On a parse error the dialog is already gone, and both views keep whatever
                    // visibility the layout gave them.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; nothing is shown in place of the list.
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id is the only field sent, read from the session key "USER_ID".
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                return params;
            }
        };
        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
