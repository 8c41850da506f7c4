/*
 * Shows premium topics grouped by category for one main category that the user picks. Each resume
 * posts the user id to the main-category endpoint, puts the first result's name in tvField and
 * loads that category's topics through prepareData. Tapping tvField opens a searchable bottom
 * sheet whose rows call back into onClick, which loads another main category. prepareData turns
 * the JSON answer into Category groups with Topic children and gives them to a new expandable-list
 * adapter, or shows the no-data text instead. One lazily created ProgressDialog covers each
 * request, and the toolbar offers up navigation and logout through SessionManager.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renralor.ela.Adapter.MainCategoryAdapter;
import com.renralor.ela.Adapter.PremiumAdapter;
import com.renralor.ela.Adapter.PremiumExpandableListAdapter;
import com.renralor.ela.Model.Category;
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

public class PremiumActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The activity itself is the Context passed to dialogs, adapters, toasts and the request
     * queue.
     */
    Context context = this;

    ExpandableListView lvExp;
    PremiumExpandableListAdapter premiumExpandableListAdapter;
    /**
     * Group rows for the expandable list. The field is replaced with a new list on every topic
     * response.
     */
    ArrayList<Category> categorylist = new ArrayList<>();
    ArrayList<Category> listDataHeader = new ArrayList<>();

    /**
     * Maps each Category to the same topicList object that the Category itself was built with.
     */
    HashMap<Category, List<Topic>> listDataChild;
    String title;
    /**
     * Key-point list of the topic being parsed. It is replaced for every topic, so after parsing
     * it holds the last topic's entries.
     */
    public ArrayList<TopicModel> listOfdata;
    /**
     * Topics of the category being parsed. It is replaced at the start of each category.
     */
    ArrayList<Topic> topicList;
    /**
     * Filled by getMainCategory. The bottom-sheet adapter and onClick both read from it, so the
     * row positions follow its order.
     */
    ArrayList<MainCategory> mainCategoriesList;
    Toolbar toolbar;
    /**
     * Created on the first showProgressDialog call and reused for every later load.
     */
    ProgressDialog dialog;
    ActionBar actionBar;
    SessionManager sessionManager;
    /**
     * Company id read from the session once in init. The topic request reads "COMPANY" from the
     * session again when its parameters are built.
     */
    String compant_id;
    TextView tvNodata, progressText, tvField;
    RecyclerView recyclerView;
    PremiumAdapter topicContentAdapter;
    MainCategoryAdapter mainCategoryAdapter;
    /**
     * Bottom sheet that was opened last. onClick dismisses it after a main category is chosen.
     */
    Dialog bottomDialog;
    ProgressBar circularProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        // The SessionManager must exist before init, which reads the company from it. init must
        // also run before getToolBar, because init reads the title extra that the toolbar shows.
        sessionManager = new SessionManager(context);
        init();
        getToolBar();

    }

    private void init() {
        title = getIntent().getStringExtra("title");
        tvField = (TextView) findViewById(R.id.tvField);
        // Tapping the selected main-category label opens the picker sheet.
        tvField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryListDialog();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Reads the stored "COMPANY" value. Only this field receives it.
        compant_id = sessionManager.getFromSessionManager("COMPANY");

        // Child row that was highlighted last
        final View[] lastColored = {null};

        lvExp = (ExpandableListView) findViewById(R.id.lvExp);
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_view);
                final Button button = (Button) view.findViewById(R.id.image_view_collapse);
                // The previous row loses its background and its collapse button is hidden. On the
                // first tap there is nothing to reset.
                if (lastColored[0] != null) {
                    lastColored[0].setBackgroundColor(Color.TRANSPARENT);
                    lastColored[0].invalidate();
                    lastColored[0].findViewById(R.id.image_view_collapse).setVisibility(View.GONE);

                }

                lastColored[0] = view;
                // Color.rgb(214, 214, 214) is a light grey.
                view.setBackgroundColor(Color.rgb(214, 214, 214));


                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getMainCategory();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getToolBar() {
        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title comes from the "title" intent extra read in init, and it may be null if the
        // caller sent none.
        actionBar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation acts like Back. Logout first clears the session and then closes this
        // screen. Both cases still reach the superclass call at the end.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_logout:
                // With the "keepLoggedIn" status stored, the email and password go to logoutUser
                // along with true. Otherwise the plain logoutUser overload is called.
                if (sessionManager.getFromSessionManager("stringLoggedInStatus").equals("keepLoggedIn")) {
                    sessionManager.logoutUser(sessionManager.getFromSessionManager("EMAIL")
                            , sessionManager.getFromSessionManager("password"), true);
                } else {
                    sessionManager.logoutUser();
                }
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // The shared home menu is reused here with its search item hidden.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    /**
     * Only the first call creates the dialog; every call shows it, so each load shows it again.
     */
    public void showProgressDialog() {

        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading  ....");
            dialog.setCancelable(false);
        }
        dialog.show();

    }

    /**
     * Does nothing if no dialog was ever created or the dialog is not showing, so the listeners
     * can call it on every path.
     */
    public void dismissProgressDialog() {

        if (dialog != null) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Posts the user, company and main-category ids and rebuilds the category and topic lists from
     * the JSON answer. A successful parse installs a new adapter on lvExp. An answer of "empty" or
     * "[]" shows tvNodata instead, and a parse failure shows a toast.
     */
    private void prepareData(final String main_category) {

        showProgressDialog();

        // Volley calls these listeners on the main thread, so they can touch the views directly. Each
        // call gets its own request queue, which stops once the request has finished.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/LA/get_topic_copy1.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The collections are rebuilt on every response, and each topic gets its own
                    // key-point list in the loop below. lvExp keeps its old adapter until a new one
                    // is set further down.
                    categorylist = new ArrayList<>();
                    listOfdata = new ArrayList<>();
                    listDataHeader = new ArrayList<>();
                    listDataChild = new HashMap<>();
                    String cat_purchase = "";
                    // Both literal no-data answers hide the list and leave the previous adapter in
                    // place.
                    if (response.equals("empty") || response.equals("[]")) {
                        lvExp.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    } else {
                        // Any other answer must be a JSON array of category objects. Otherwise the
                        // JSONException is caught below.
                        JSONArray jsonArray = new JSONArray(response);
                        int jsonLength = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            cat_purchase = "";
                            topicList = new ArrayList<>();

                            // get throws if a key is missing, and toString turns numbers and JSON
                            // null into text, so each field ends up as a String.
                            String categoryID = jsonArray.getJSONObject(i).get("category_id").toString();
                            String category = jsonArray.getJSONObject(i).get("category").toString();
                            String bulk_point = jsonArray.getJSONObject(i).get("bulk_points").toString();
                            String bulk_charge = jsonArray.getJSONObject(i).get("bulk_charge").toString();
                            String video_link = jsonArray.getJSONObject(i).get("video_link").toString();

                            // The "topics" value is turned into text and parsed again as an array,
                            // so it must be a JSON array or a string that holds one.
                            JSONArray topicsJsonArray = new JSONArray(jsonArray.getJSONObject(i).get("topics").toString());
                            for (int j = 0; j < topicsJsonArray.length(); j++) {
                                listOfdata = new ArrayList<>();
                                String id = topicsJsonArray.getJSONObject(j).get("id").toString();
                                String cat_purchase1 = topicsJsonArray.getJSONObject(j).get("cat_purchase").toString();
                                String quizPurchase = topicsJsonArray.getJSONObject(j).get("quiz_purchase").toString();
                                String charge = topicsJsonArray.getJSONObject(j).get("charge").toString();
                                String charge_rupees = topicsJsonArray.getJSONObject(j).get("charge_rupees").toString();
                                String pointThreshold = topicsJsonArray.getJSONObject(j).get("points_threshold").toString();
                                String premiumStatus = topicsJsonArray.getJSONObject(j).get("premium_status").toString();
                                String catPurchaseFlag = topicsJsonArray.getJSONObject(j).get("cat_purchase").toString();
                                String quizPurchaseFlag = topicsJsonArray.getJSONObject(j).get("quiz_purchase").toString();
                                String content = topicsJsonArray.getJSONObject(j).get("content").toString();
                                String categoryId = topicsJsonArray.getJSONObject(j).get("cat_id").toString();
                                String name = topicsJsonArray.getJSONObject(j).get("name").toString();
                                String videoLink = topicsJsonArray.getJSONObject(j).get("video").toString();
                                String date = topicsJsonArray.getJSONObject(j).get("dt").toString();
                                String keyID = topicsJsonArray.getJSONObject(j).get("title").toString();
                                String keyAnswer = topicsJsonArray.getJSONObject(j).get("description").toString();
                                // Titles and descriptions come as '$'-separated lists of matching entries
                                String[] strKeyID = keyID.split("\\$");
                                String[] strKeyAnswer = keyAnswer.split("\\$");
                                // cat_purchase starts empty for each category. After any of its
                                // topics reads "no", it is "0" for this category only.
                                if (cat_purchase1.equals("no")){
                                    cat_purchase = "0";
                                }
                                // Entries are paired by index; a title past the last description
                                // gets "". Split discards trailing empty parts, so "A$B$" counts
                                // as two.
                                for (int k = 0; k < strKeyID.length; k++) {


                                    // For example, titles "Q1$Q2$Q3" with descriptions "A1$A2"
                                    // give the pairs (Q1, A1), (Q2, A2) and (Q3, "").
                                    TopicModel model = new TopicModel(strKeyID[k], k < strKeyAnswer.length ? strKeyAnswer[k] : "");
                                    listOfdata.add(model);

                                }
                                // The topic receives its own key-point list together with its
                                // price, threshold, premium and purchase fields, all as strings
                                // taken from the JSON.
                                Topic topic = new Topic(id, categoryId, name
                                        , videoLink, "", "", "", date, listOfdata
                                        , content, charge, charge_rupees, pointThreshold, premiumStatus
                                        , catPurchaseFlag, quizPurchaseFlag ,cat_purchase1,quizPurchase);
                                topicList.add(topic);
                            }

                            // The category takes listOfdata as it stands after the topic loop,
                            // which is the key-point list of its last topic. If the category has
                            // no topics, it takes whichever list was current before the loop.
                            Category category1 = new Category( categoryID, category, video_link, "", topicList, listOfdata, bulk_point, bulk_charge ,cat_purchase);
                            categorylist.add(category1);
                            // The same topicList object is the category's child list in the map
                            // and is also stored inside the Category.
                            listDataChild.put(category1, topicList);

                        }
                        // The adapter receives the groups, their children and the screen title.
                        // Setting a new adapter also drops the old one's expanded state.
                        premiumExpandableListAdapter = new PremiumExpandableListAdapter(context, categorylist, listDataChild, title);
                        lvExp.setAdapter(premiumExpandableListAdapter);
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
                // Every error dismisses the progress dialog in this listener.
                dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();
                // Volley sends these as POST form fields when it builds the request body. The
                // session values are read at that moment, not when prepareData is called.
                parms.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                parms.put("company_id", sessionManager.getFromSessionManager("COMPANY"));
                parms.put("main_category", main_category);
                return parms;
            }
        };

        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(stringRequest);
    }

    private void getMainCategory() {
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/LA/get_maincategory.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // After a null answer nothing is parsed and no topic request is made.
                if (response != null) {
                    try {
                        mainCategoriesList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws if "id" or "main_cat" is missing, which sends
                            // control to the catch below.
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String main_cat = jsonArray.getJSONObject(i).getString("main_cat");


                            MainCategory mainCategory = new MainCategory(id, main_cat);
                            mainCategoriesList.add(mainCategory);
                        }
                        // The first main category is selected automatically and its topics are
                        // requested. With an empty list, no topic request is made. The dialog is
                        // dismissed first, so the topic load shows it again.
                        dismissProgressDialog();
                        if (mainCategoriesList.size() > 0) {
                            // The label and the topic request both use the first main category in
                            // server order.
                            tvField.setText(mainCategoriesList.get(0).getMain_cat());
                            prepareData(mainCategoriesList.get(0).getId());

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
                dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("user_id", sessionManager.getFromSessionManager("USER_ID"));
                return parms;
            }
        };

        RequestQueue requestQueue = Utils.requestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new bottom sheet on every tap. Its rows show mainCategoriesList as loaded by the
     * last getMainCategory response.
     */
    private void categoryListDialog() {
        bottomDialog = new BottomSheetDialog(context);
        bottomDialog.setContentView(R.layout.custom_list);
        bottomDialog.setCancelable(true);
        bottomDialog.show();
        SearchView searchView = (SearchView) bottomDialog.findViewById(R.id.tvSearch);
        RecyclerView recyclerView = (RecyclerView) bottomDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The activity is passed as the click listener, so row taps reach onClick below.
        mainCategoryAdapter = new MainCategoryAdapter(context, mainCategoriesList, this);
        recyclerView.setAdapter(mainCategoryAdapter);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke narrows the sheet's rows through the adapter's filter. Submitting
                // returns false, which leaves the search view's default handling in place.
                mainCategoryAdapter.getFilter().filter(newText);
                return true;
            }
        });

    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textView) {
            // The row's position is read from the view tag stored under R.string.btn_view_position
            // and is used as an index into mainCategoriesList.
            int position = (int)view.getTag(R.string.btn_view_position);
            String mainCategory = mainCategoriesList.get(position).getMain_cat();
            String main_category_Id = mainCategoriesList.get(position).getId();
            tvField.setText(mainCategory);
            prepareData(main_category_Id);
            bottomDialog.dismiss();
        }

    }

    public void setAdMob() {

    }


}
