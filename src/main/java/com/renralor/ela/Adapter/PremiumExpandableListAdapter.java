/*
 * Feeds an ExpandableListView with categories as group rows and each category's topics as child
 * rows, finding the children by using the category object as the map key. Group rows show the
 * category name, a Buy button that appears only for status "0", and a video icon. Child rows show
 * the topic name, its rupee and coin charges, and a Start or Buy button chosen by the topic's
 * purchase flag. Taps become Intents. Buying a topic or a whole category opens PaymentActivity,
 * sending the points balance that was read from the session once at construction. A purchased
 * topic opens PremiumTopicHomeActivity, and the video icon goes through watchYoutubeVideo.
 */
package com.renralor.ela.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralor.ela.Activity.PaymentActivity;
import com.renralor.ela.Activity.PremiumTopicHomeActivity;
import com.renralor.ela.Activity.YouTubeHelper;
import com.renralor.ela.Model.Category;
import com.renralor.ela.Model.Topic;
import com.renralor.ela.R;
import com.renralor.ela.Utility.SessionManager;

import java.util.HashMap;
import java.util.List;

public class PremiumExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<Category> _listDataHeader; // header titles
    /**
     * Read once in the constructor and sent with every payment Intent, so it holds the balance as
     * it was when the adapter was built.
     */
    String total_points;
    // child data in format of header title, child title
    private HashMap<Category, List<Topic>> _listDataChild;
    private YouTubeHelper youTubeHelper = new YouTubeHelper();
    /**
     * Passed unchanged to PremiumTopicHomeActivity as the "title" extra for every purchased topic.
     */
    String title;
    SessionManager sessionManager;
    public PremiumExpandableListAdapter(Context context, List<Category> listDataHeader,
                                        HashMap<Category, List<Topic>> listChildData, String title) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.title = title;
        sessionManager = new SessionManager(_context);
        total_points = sessionManager.getFromSessionManager("total_points");
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // This is a two-step lookup: header by position, then topic list by header. A header with
        // no map entry makes the first get return null, and the chained get then throws
        // NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they are unique only within one group. This matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Declared final so the click listener below can capture the topic bound to this row.
        final Topic biodataChildModel = (Topic) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.premium_child, null);
        }

        TextView mbiodeatChildUserId = (TextView) convertView
                .findViewById(R.id.textview_name);

        TextView tvCharge = (TextView) convertView
                .findViewById(R.id.tvCharge);

        TextView tvCoin = (TextView) convertView
                .findViewById(R.id.tvCoin);

        RelativeLayout relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relative_view);
        Button imageViewCollapse = (Button) convertView
                .findViewById(R.id.image_view_collapse);
        // A reused row drops the highlight and hidden button that a tap left on its earlier topic.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        imageViewCollapse.setVisibility(View.VISIBLE);


        mbiodeatChildUserId.setText(biodataChildModel.getName());
        tvCharge.setText("₹ " + biodataChildModel.getCharge_rupees());
        tvCoin.setText(biodataChildModel.getCharge());
        // A flag of "yes" gives the white Start style and any other value gives the green Buy
        // style. A null flag throws NullPointerException here.
        if(biodataChildModel.getQuiz_purchase().equals("yes")){
            imageViewCollapse.setText("Start");
            imageViewCollapse.setBackground(_context.getResources().getDrawable(R.drawable.rounded_white));
            imageViewCollapse.setTextColor(_context.getResources().getColor(R.color.black));
        }else {
            imageViewCollapse.setText("Buy");
            imageViewCollapse.setBackground(_context.getResources().getDrawable(R.drawable.rounded_green));
            imageViewCollapse.setTextColor(_context.getResources().getColor(R.color.white));
        }
        // A new listener is set on every bind, so a recycled button always acts on the topic now
        // shown.
        imageViewCollapse.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The single-topic payment sends cat_id "0", while the category Buy button sends
                // quiz_id "0". Either way, PaymentActivity receives one real id and one "0".
                if (biodataChildModel.getQuiz_purchase().equals("no")){
                    Intent intent = new Intent(_context, PaymentActivity.class);
                    intent.putExtra("quiz_id", biodataChildModel.getId());
                    intent.putExtra("cat_id", "0");
                    intent.putExtra("price", biodataChildModel.getCharge());
                    intent.putExtra("price_rs", biodataChildModel.getCharge_rupees());
                    intent.putExtra("total_points", total_points);
                    _context.startActivity(intent);
                }else {
                    // The purchased path forwards the topic's content, ids, video, name and data
                    // list, together with the adapter-wide title.
                    Intent intent = new Intent(_context, PremiumTopicHomeActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("content", biodataChildModel.getContent());
                    intent.putExtra("topic_id", biodataChildModel.getId());
                    intent.putExtra("cat_id", biodataChildModel.getCat_id());
                    intent.putExtra("video", biodataChildModel.getVideo());
                    intent.putExtra("video", biodataChildModel.getVideo());
                    intent.putExtra("name", biodataChildModel.getName());
                    intent.putExtra("listOfdata", biodataChildModel.getListOfdata());

                    _context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same two-step lookup as getChild, so the same missing-key rule applies.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Declared final so both click listeners in this row capture this category.
        final Category headerTitle = (Category) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.primium_parent, null);
        }
        Button btnBuy = convertView.findViewById(R.id.btnBuy);
        TextView mUsersName = (TextView) convertView
                .findViewById(R.id.textview_name);

        ImageView imageViewCollapse = (ImageView) convertView
                .findViewById(R.id.image_view_collapse);
        ImageView imageViewVideo = (ImageView) convertView
                .findViewById(R.id.image_view_video);

        // Bold text separates category headers from the topic rows beneath them.
        mUsersName.setTypeface(null, Typeface.BOLD);
        mUsersName.setText(headerTitle.getName());

        // Both branches set the visibility, so a recycled header never keeps the Buy state of an
        // earlier category. A null status throws NullPointerException.
        if(headerTitle.getStatus().equals("0")){
            btnBuy.setVisibility(View.VISIBLE);
        }else {
            btnBuy.setVisibility(View.GONE);
        }


        // The id is extracted from the category's link, and both the id and the full link are
        // passed on. watchYoutubeVideo needs the id only if opening the link fails.
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  String videoId = youTubeHelper.extractVideoIdFromUrl(headerTitle.getVideo_link());
                                                  watchYoutubeVideo(_context, videoId, headerTitle.getVideo_link());
                                              }
                                          }
        );
        // Buying a whole category sends the category id with quiz_id "0". The prices come from the
        // bulk fields rather than from any single topic.
        btnBuy.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  Intent intent = new Intent(_context, PaymentActivity.class);
                                                  intent.putExtra("cat_id", headerTitle.getId());
                                                  intent.putExtra("quiz_id", "0");
                                                  intent.putExtra("price", headerTitle.getBulk_points());
                                                  intent.putExtra("price_rs", headerTitle.getBulk_charge());
                                                  intent.putExtra("total_points", total_points);
                                                  _context.startActivity(intent);
                                              }
                                          }
        );

        return convertView;
    }

    /**
     * Opens the plain url first; only if no activity handles it does it retry with the YouTube
     * app's link for the id, and with neither it says so.
     */
    public static void watchYoutubeVideo(Context context, String id, String url) {
        // Both Intents are built up front even though the app Intent is used only after the link
        // fails to open.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        try {
            context.startActivity(webIntent);
        } catch (ActivityNotFoundException ex) {
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app can play this video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        // False because getGroupId and getChildId return positions, which change whenever the
        // lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child counts as selectable, so the list may still report taps on a child row. The
        // Buy and Start actions, however, come from the button's own listener.
        return true;
    }
}
