/*
 * Lets a user browse learning topics grouped by category for one main category, and switch main
 * category from a searchable bottom sheet. onCreate binds the views and toolbar, then
 * getMainCategory posts the user id, fills mainCategoriesList, labels tvField with the first entry
 * and calls getTopics for it. Picking another entry in the sheet reaches onClick, which does the
 * same for that entry. getTopics posts user, company and main category, turns the reply into
 * Category headers mapped to their Topic children for the ExpandableListAdapter, and shows the
 * total topic count in the progress widgets. Both requests share one ProgressDialog, shown before
 * each post and dismissed when the reply or error arrives.
 */
package com.renralor.ela.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renralor.ela.Adapter.ExpandableListAdapter;
import com.renralor.ela.Adapter.MainCategoryAdapter;
import com.renralor.ela.Adapter.TopicContentAdapter;
import com.renralor.ela.Model.Category;
import com.renralor.ela.Model.Child;
import com.renralor.ela.Model.MainCategory;
import com.renralor.ela.Model.Topic;
import com.renralor.ela.Model.TopicModel;
import com.renralor.ela.R;
import com.renralor.ela.Utility.SessionManager;
import com.renralor.ela.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TopicContentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to the activity itself by the constructor, so the request callbacks, dialogs and
     * adapters all use the activity as their Context.
     */
    Context context;
    SessionManager sessionManager;
    RecyclerView recyclerView;
    TextView tvNodata, tvField, tvModuleName;
    ProgressBar circularProgressBar;
    TextView progressText;
    ArrayList<Child> amcChild = new ArrayList<Child>();
    /**
     * Filled in init from the session's "COMPANY" value; getTopics reads the session again when it
     * builds its own parameters.
     */
    String compant_id;
    ProgressDialog dialog;
    RelativeLayout rv;
    Toolbar toolbar;
    ActionBar actionBar;
    TopicContentAdapter topicContentAdapter;
    /**
     * Rebuilt for every topic in getTopics, so after a load it holds the key points of the last
     * topic that was parsed.
     */
    public ArrayList<TopicModel> listOfdata;
    ArrayList<Category> categorylist = new ArrayList<Category>();
    ArrayList<Category> listDataHeader = new ArrayList<Category>();
    ArrayList<Topic> topicList;
    /**
     * Maps each Category header to the same Topic list stored inside that Category; rebuilt on
     * every topic reply.
     */
    HashMap<Category, List<Topic>> listDataChild;
    /**
     * Read from the launching intent's "title" extra; shown in tvModuleName and also passed to the
     * ExpandableListAdapter.
     */
    String title;
    TextView user_name;
    ExpandableListAdapter expandableListAdapter;
    Dialog bottomDialog;
    /**
     * Assigned only when getMainCategory's reply is parsed; categoryListDialog hands it to the
     * sheet's adapter and onClick indexes into it.
     */
    ArrayList<MainCategory> mainCategoriesList;
    MainCategoryAdapter mainCategoryAdapter;
    ExpandableListView lvExp;


    public TopicContentActivity() {
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * init must run before getToolBar, because getToolBar writes the title that init reads from
     * the intent into tvModuleName; sessionManager must exist before init, which reads "COMPANY"
     * from it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_content);
        sessionManager = new SessionManager(context);
        init();
        getToolBar();
        rv.setVisibility(View.VISIBLE);
        // Starts the load chain: the main-category reply triggers the first topic load, so no
        // topics are requested until it arrives.
        getMainCategory();
    }

    /**
     * Binds the views, sets up the topic RecyclerView with a vertical layout, divider lines and
     * the default animator, and installs the child-row highlight on the expandable list.
     */
    private void init() {
        tvField = (TextView) findViewById(R.id.tvField);
        // Tapping the main-category label opens the bottom-sheet picker.
        tvField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryListDialog();
            }
        });
        title = getIntent().getStringExtra("title");
        rv = (RelativeLayout) findViewById(R.id.rv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvModuleName = (TextView) findViewById(R.id.tvModuleName);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        circularProgressBar = (ProgressBar) findViewById(R.id.circularProgressBar);
        progressText = (TextView) findViewById(R.id.progressText);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        compant_id = sessionManager.getFromSessionManager("COMPANY");

        // Remembers the last highlighted child row so its highlight can be cleared
        final View[] _lastColored = {null};
        lvExp = (ExpandableListView) findViewById(R.id.lvExp);
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relative_view);
                Button button = (Button) v.findViewById(R.id.image_view_collapse);
                // Only one child row stays highlighted: the previous row gets a transparent
                // background and its collapse button hidden before the new row is marked.
                if (_lastColored[0] != null) {
                    _lastColored[0].setBackgroundColor(Color.TRANSPARENT);
                    _lastColored[0].invalidate();
                    _lastColored[0].findViewById(R.id.image_view_collapse).setVisibility(View.GONE);
                }
                _lastColored[0] = v;
                // The tapped row turns light grey (214, 214, 214) and shows its collapse button;
                // returning false leaves the click unconsumed so the list's own handling still
                // runs.
                v.setBackgroundColor(Color.rgb(214, 214, 214));
                v.findViewById(R.id.image_view_collapse).setVisibility(View.VISIBLE);
                return false;
            }
        });

    }

    public void setAdMob() {
    }

    /**
     * Posts the chosen main category id and rebuilds the expandable list from the reply. The reply
     * is an array of categories, each with category_id, category and a topics array; each topic
     * has id, content, cat_id, name, video, dt, title and description.
     */
    private void getTopics(final String main_category) {
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://lms-server.example/LA/get_topic1.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Fresh collections are made for every response so topics from the previously
                    // chosen main category never mix with the new ones; each topic gets its own
                    // key-point list in the loop below.
                    categorylist = new ArrayList<>();
                    listOfdata = new ArrayList<TopicModel>();
                    listDataHeader = new ArrayList<Category>();
                    listDataChild = new HashMap<Category, List<Topic>>();
                    // The server's "empty" text or an empty JSON array shows the no-data label and
                    // hides the list instead of parsing.
                    if (response.equals("empty") || response.equals("[]")) {
                        lvExp.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    } else {
                        JSONArray jArrData = new JSONArray(response);
                        int topicCount = 0;

                        for (int i = 0; i < jArrData.length(); i++) {
                            topicList = new ArrayList<Topic>();
                            String category_id = jArrData.getJSONObject(i).get("category_id").toString();
                            String category = jArrData.getJSONObject(i).get("category").toString();
                            // The topics field is turned back into text and parsed again, so the
                            // code reads it the same way whether it arrives as a nested array or
                            // as array text.
                            JSONArray jArraySubData = new JSONArray(jArrData.getJSONObject(i).get("topics").toString());
                            for (int j = 0; j < jArraySubData.length(); j++) {
                                // A new list per topic keeps each topic's key points separate; the
                                // Topic built below keeps this list.
                                listOfdata = new ArrayList<TopicModel>();
                                String id = jArraySubData.getJSONObject(j).get("id").toString();
                                String con = jArraySubData.getJSONObject(j).get("content").toString();
                                String c_id = jArraySubData.getJSONObject(j).get("cat_id").toString();
                                String nm = jArraySubData.getJSONObject(j).get("name").toString();
                                String vd = jArraySubData.getJSONObject(j).get("video").toString();
                                String dt = jArraySubData.getJSONObject(j).get("dt").toString();
                                String title = jArraySubData.getJSONObject(j).get("title").toString();
                                String description = jArraySubData.getJSONObject(j).get("description").toString();
                                // Titles and descriptions are '$'-separated lists of matching entries
                                String[] title1 = title.split("\\$");
                                String[] description1 = description.split("\\$");
                                // Titles drive the loop and description1[k] is read at the same
                                // index, so each title pairs with the description in the same
                                // position. For example, "A$B" and "x$y" give ("A","x") and
                                // ("B","y"); a title past the last description gets "".
                                for (int k = 0; k < title1.length; k++) {
                                    TopicModel topicModel = new TopicModel(title1[k], k < description1.length ? description1[k] : "");
                                    listOfdata.add(topicModel);
                                }
                                Topic topic = new Topic(id, c_id, nm, vd, "", "", "", dt, listOfdata, con,"","","","","","","","");
                                topicList.add(topic);
                            }
                            // Sums topics over all categories: for example, categories holding 3
                            // and 2 topics give topicCount 5.
                            topicCount += topicList.size();
                            Category cat = new Category(category_id, category, "", "", topicList, listOfdata,"","","");
                            categorylist.add(cat);
                            listDataChild.put(cat, topicList); // Header, Child data
                        }

                        expandableListAdapter = new ExpandableListAdapter(context, categorylist, listDataChild, title);
                        lvExp.setAdapter(expandableListAdapter);
                        // Max and progress are both set to the same count, so the bar always draws
                        // full and the text beside it shows the number, for example 5.
                        circularProgressBar.setMax(topicCount);
                        circularProgressBar.setProgress(topicCount);
                        progressText.setText(String.valueOf(topicCount));
                        tvNodata.setVisibility(View.GONE);
                        lvExp.setVisibility(View.VISIBLE);
                    }
                    dismissProgressDialog();
                } catch (Exception e) {
                    dismissProgressDialog();
                    Toast.makeText(context, "Could not read the server's answer", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                }
                // Runs after any network or parse error; the dialog may already be closed by
                // parseNetworkError, which dismissProgressDialog tolerates.
                dismissProgressDialog();
                Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    // 3 × 60 × 1000 = 180,000 ms for the soft expiry and 24 × 60 × 60 × 1000 =
                    // 86,400,000 ms for the hard expiry, both added to the current time.
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit,
                    // but also refreshed on background
                    final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Date and Last-Modified are copied into the local entry only when the server
                    // sends them; a missing header leaves the field at its default.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return super.parseNetworkResponse(response);
                } catch (Exception e) {
                    // A failure while reading headers or the charset is returned as a ParseError,
                    // which Volley passes on as an error.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            // Without a connection, fall back to the cached response if there is one; any other
            // error goes on to the error listener.
            @Override
            public void deliverError(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    // The cached reply is rebuilt into a NetworkResponse and run through the same
                    // parsing, so onResponse fills the list from the stored data as if it had just
                    // arrived.
                    Cache.Entry entry = getCacheEntry();
                    if (entry != null) {
                        NetworkResponse response = new NetworkResponse(entry.data, entry.responseHeaders);
                        String result = parseNetworkResponse(response).result;
                        deliverResponse(result);
                        return;
                    }
                }
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this on a network failure before deliverError, so the dialog is
                // dismissed here even when a cached reply is delivered instead of the error.
                dismissProgressDialog();
                return super.parseNetworkError(volleyError);
            }

            // POST replies are cached under the url alone, so the posted fields are added to the
            // key: each user and topic keeps its own reply for the offline fallback.
            @Override
            public String getCacheKey() {
                // The params map's text form, for example {main_category=7, user_id=12,
                // company_id=3}, is appended to the url; iteration order follows the HashMap,
                // which is the same for the same keys.
                return super.getCacheKey() + getParams();
            }

            @Override
            public Map<String, String> getParams() {

                // Values come from the session each time the map is built, so the request carries
                // the current user and company.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                params.put("company_id", sessionManager.getFromSessionManager("COMPANY"));
                params.put("main_category", main_category);
                return params;
            }

        };
        // Adding request to request queue
        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(strReq);
    }

    /**
     * Installs the toolbar as the action bar with an up arrow, which onOptionsItemSelected handles
     * as Back, and shows the module title from the intent below it.
     */
    private void getToolBar() {
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Dashboard");
        tvModuleName.setText(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen like Back; logout clears the session and finishes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_logout:
                // With the "keepLoggedIn" status, logout passes the stored email and password with
                // true; otherwise the plain logout is used.
                if (sessionManager.getFromSessionManager("stringLoggedInStatus").equals("keepLoggedIn")) {
                    sessionManager.logoutUser(sessionManager.getFromSessionManager("EMAIL"),
                            sessionManager.getFromSessionManager("password"),
                            true);
                } else {
                    sessionManager.logoutUser();
                }
                finish();

                break;

        }
        // Both handled cases still fall through to the superclass, whose return value is what the
        // activity reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the home menu but hides its search item; topic search on this screen lives in the
        // bottom sheet.
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The dialog is created on the first call and shown again by every later one, so each load
     * shows it.
     */
    public void showProgressDialog() {
        // Created lazily with the activity context and not cancelable, so the user cannot dismiss
        // it while a request is in flight.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading in ....");
            dialog.setCancelable(false);
        }
        dialog.show();
    }


    /**
     * Safe to call more than once: a network failure calls it from parseNetworkError and again
     * from the error listener, and the second call does nothing.
     */
    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new bottom sheet on every tap and keeps it in bottomDialog so onClick can close it
     * after a choice. The sheet's adapter gets this activity as its click listener, which is how a
     * picked row reaches onClick.
     */
    private void categoryListDialog() {
        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.custom_list);
        bottomDialog.setCancelable(true);
        bottomDialog.show();

        SearchView tvSearch = (SearchView) bottomDialog.findViewById(R.id.tvSearch);
        RecyclerView recyclerView = (RecyclerView) bottomDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mainCategoryAdapter = new MainCategoryAdapter(context, mainCategoriesList, this);
        recyclerView.setAdapter(mainCategoryAdapter);
        tvSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke refilters the sheet's list through the adapter's filter;
                // returning true marks the change as handled.
                mainCategoryAdapter.getFilter().filter(s);
                return true;
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Only clicks on views with id textView are acted on; any other id is ignored.
        switch (view.getId()) {
            case R.id.textView:
                // The row position is read from the view's tag under R.string.btn_view_position
                // and used as an index into mainCategoriesList, so the tag must hold an Integer.
                int position = (int) view.getTag(R.string.btn_view_position);
                String main = mainCategoriesList.get(position).getMain_cat();
                String mainCatId = mainCategoriesList.get(position).getId();
                tvField.setText(main);
                // Loads topics for the picked id, then closes the sheet; the progress dialog
                // appears while the new list loads.
                getTopics(mainCatId);
                bottomDialog.dismiss();
                break;
        }

    }

    /**
     * Posts the user id and reads an array of objects with id and main_cat. getString throws when
     * either key is missing, which sends the parse to the catch block with a toast.
     */
    private void getMainCategory() {
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://lms-server.example/LA/get_maincategory.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        mainCategoriesList = new ArrayList<MainCategory>();
                        JSONArray jArraySubData = new JSONArray(response);
                        for (int i = 0; i < jArraySubData.length(); i++) {
                            String id = jArraySubData.getJSONObject(i).getString("id");
                            String main_cat = jArraySubData.getJSONObject(i).getString("main_cat");
                            MainCategory mainCategory = new MainCategory(id, main_cat);
                            mainCategoriesList.add(mainCategory);
                        }
                        // With no main categories, no topic request is made and only the label
                        // reports it. The dialog is dismissed first, so the topic load shows it again.
                        dismissProgressDialog();
                        if (mainCategoriesList.size() > 0) {
                            tvField.setText(mainCategoriesList.get(0).getMain_cat());
                            // The first main category in the reply becomes the default selection,
                            // and its topics load straight away.
                            getTopics(mainCategoriesList.get(0).getId());
                        } else
                            tvField.setText("No data Available");
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        Toast.makeText(context, "Could not read the server's answer", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                }
                // A network failure here only closes the dialog; no toast is shown, tvField keeps
                // its layout text and no topic request follows.
                dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Only user_id is posted, and this request keeps Volley's default caching and
                // cache key.
                params.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                return params;
            }

        };
        // Adding request to request queue
        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(strReq);
    }


}
