/*
 * Binds premium categories and their topics into an expandable RecyclerView built on
 * ExpandableRecyclerAdapter. Parent rows show a category name, a video button that opens the
 * category's link, and a Buy button while the category's status is "0". Child rows show a topic's
 * rupee and point charges and a button that starts PaymentActivity or PremiumTopicHomeActivity,
 * depending on getQuiz_purchase. The user's total_points are read from SessionManager once, in the
 * constructor, and sent to every payment screen. Each parent bind stores that parent's child count
 * in a shared field, which the child binds that follow pass along.
 */
package com.renralor.ela.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralor.ela.Activity.PaymentActivity;
import com.renralor.ela.Activity.PremiumTopicHomeActivity;
import com.renralor.ela.Activity.YouTubeHelper;
import com.renralor.ela.Model.Category;
import com.renralor.ela.Model.Topic;
import com.renralor.ela.R;
import com.renralor.ela.Utility.ChildViewHolder;
import com.renralor.ela.Utility.ExpandableRecyclerAdapter;
import com.renralor.ela.Utility.ParentListItem;
import com.renralor.ela.Utility.ParentViewHolder;
import com.renralor.ela.Utility.SessionManager;

import java.util.List;

public class PremiumAdapter extends ExpandableRecyclerAdapter<PremiumAdapter.TrendsParentViewHolder, PremiumAdapter.TrendsChildViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Holds the child count of the most recently bound parent, so its value at a child bind
     * depends on the order in which rows were bound.
     */
    int chileSize=0;
    String title;
    Uri picuri;
    /**
     * Used only to pull the video id out of a category's link before playing it.
     */
    private YouTubeHelper youTubeHelper = new YouTubeHelper();
    SessionManager sessionManager;
    String total_points;
    public PremiumAdapter(List<? extends ParentListItem> parentItemList, Context context,String title) {
        super(parentItemList);

        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.title=title;
        sessionManager=new SessionManager(mContext);
        // Read only here, so rows keep showing the old points until a new adapter is built.
        total_points=sessionManager.getFromSessionManager("total_points");

    }

    @Override
    public TrendsParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View recipeView = mLayoutInflater.inflate(R.layout.primium_parent, parentViewGroup, false);
        return new TrendsParentViewHolder(recipeView);
    }

    @Override
    public TrendsChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View ingredientView = mLayoutInflater.inflate(R.layout.premium_child, childViewGroup, false);
        return new TrendsChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(TrendsParentViewHolder trendsParentViewHolder, int position, ParentListItem parentListItem) {
        chileSize = parentListItem.getChildItemList().size();
        // Assumes every parent item is a Category; any other ParentListItem type throws
        // ClassCastException.
        Category wordListItem = (Category) parentListItem;
        trendsParentViewHolder.bind(wordListItem);
    }

    @Override
    public void onBindChildViewHolder(TrendsChildViewHolder trendsChildViewHolder, int position, Object childListItem) {
        // Child items must be Topic instances, or the cast throws.
        Topic biodataChildModel = (Topic) childListItem;
        // chileSize fills bind's position parameter, and the adapter position fills mainPos.
        trendsChildViewHolder.bind(biodataChildModel,chileSize,position);
    }

    /**
     * Holds one category row; bind is called afresh each time the row is bound.
     */
    public  class TrendsParentViewHolder extends ParentViewHolder {
        /**
         * Arrow angles in degrees for the expand and collapse rotation.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        private TextView lblListHeader, tvName, tvAge;
        private LinearLayout llItem;
        private ImageView ivCollapse, image_view_video;
        Button btnBuy;

        public TrendsParentViewHolder(View itemView) {
            super(itemView);
            btnBuy = itemView.findViewById(R.id.btnBuy);
            tvName = (TextView) itemView.findViewById(R.id.textview_name);
            ivCollapse = (ImageView) itemView.findViewById(R.id.image_view_collapse);
            image_view_video = (ImageView) itemView.findViewById(R.id.image_view_video);
        }
        public void bind(final Category biodataHead) {
            tvName.setText(biodataHead.getName());

            // Only status "0" shows Buy, and any other value hides it. getStatus must be non-null,
            // since equals is called on it.
            if(biodataHead.getStatus().equals("0")){
                btnBuy.setVisibility(View.VISIBLE);
            }
            else{
                btnBuy.setVisibility(View.GONE);
            }

            // Both listeners are replaced on each bind, so a recycled row acts on the category it
            // now shows.
            image_view_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extracted id is used only by the fallback intent; the link itself is
                    // tried first.
                    String id =youTubeHelper.extractVideoIdFromUrl(biodataHead.getVideo_link());
                    watchYoutubeVideo(mContext,id,biodataHead.getVideo_link());

                }
            });

            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A whole-category purchase sends quiz_id "0" with the bulk point and rupee
                    // prices. The topic purchase below does the reverse and sends cat_id "0".
                    Intent intent = new Intent(mContext, PaymentActivity.class);
                    intent.putExtra("cat_id",biodataHead.getId());
                    intent.putExtra("quiz_id","0");
                    intent.putExtra("price",biodataHead.getBulk_points());
                    intent.putExtra("price_rs",biodataHead.getBulk_charge());
                    intent.putExtra("total_points",total_points);
                    mContext.startActivity(intent);
                }
            });

        }
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expanded) {
                    ivCollapse.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    ivCollapse.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation rotateAnimation;
                if (expanded) {
                    rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }

                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);
                ivCollapse.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Holds one topic row: name, rupee and point charges, and an action button whose label and
     * target depend on whether the topic is bought.
     */
    public class TrendsChildViewHolder extends ChildViewHolder {

        private TextView txtListChild,tvCharge,tvCoin;
        private LinearLayout relative_view;
        Button image_view_collapse;
        int selectedPosition=-1;
        private ImageView ivCall;
        public TrendsChildViewHolder(View itemView) {
            super(itemView);
            txtListChild = (TextView) itemView.findViewById(R.id.textview_name);
            tvCharge = (TextView) itemView.findViewById(R.id.tvCharge);
            tvCoin = itemView.findViewById(R.id.tvCoin);
            relative_view = itemView.findViewById(R.id.relative_view);
            image_view_collapse = (Button) itemView.findViewById(R.id.image_view_collapse);

        }
        public void bind(final Topic biodataChildModel, final int position, final int mainPos) {
            txtListChild.setText(biodataChildModel.getName());
            // The rupee sign is prefixed to the rupee charge; the point charge is shown as it is.
            tvCharge.setText("₹ "+biodataChildModel.getCharge_rupees());
            tvCoin.setText(biodataChildModel.getCharge());

            // Only "yes" gets the white Start look. Any other value, including "no", gets the
            // green Buy look.
            if(biodataChildModel.getQuiz_purchase().equals("yes")){
                image_view_collapse.setText("Start");
                image_view_collapse.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_white));
                image_view_collapse.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            else {
                image_view_collapse.setText("Buy");
                image_view_collapse.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                image_view_collapse.setTextColor(mContext.getResources().getColor(R.color.white));
            }


           // Setting a listener, even an empty one, makes the row clickable, so it takes taps
           // without acting on them.
           relative_view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               }
           });
            image_view_collapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This branch tests for "no" while the label tests for "yes". A value that is
                    // neither shows Buy, yet the tap opens the topic screen.
                    if(biodataChildModel.getQuiz_purchase().equals("no")){
                        // A single-topic purchase sends cat_id "0" with the topic's own point and
                        // rupee charges.
                        Intent intent = new Intent(mContext, PaymentActivity.class);
                        intent.putExtra("quiz_id",biodataChildModel.getId());
                        intent.putExtra("cat_id","0");
                        intent.putExtra("price",biodataChildModel.getCharge());
                        intent.putExtra("price_rs",biodataChildModel.getCharge_rupees());
                        intent.putExtra("total_points",total_points);
                        mContext.startActivity(intent);
                    }
                    else{
                        // For a bought topic, opens the topic screen with the same set of extras
                        // that ExpandableListAdapter sends to TopicHomeActivity.
                        Intent intent = new Intent(mContext, PremiumTopicHomeActivity.class);
                        intent.putExtra("title",title);
                        intent.putExtra("content",biodataChildModel.getContent());
                        intent.putExtra("topic_id",biodataChildModel.getId());
                        intent.putExtra("cat_id",biodataChildModel.getCat_id());
                        intent.putExtra("video",biodataChildModel.getVideo());
                        intent.putExtra("video",biodataChildModel.getVideo());
                        intent.putExtra("name",biodataChildModel.getName());
                        intent.putExtra("listOfdata",biodataChildModel.getListOfdata());
                        mContext.startActivity(intent);
                    }
                }
            });


        }
    }

    /**
     * Tries the link as given first; if no activity handles it, ActivityNotFoundException falls
     * back to the YouTube app's link for the id.
     */
    public static void watchYoutubeVideo(Context context, String id, String videoUrl){
        // Built from the extracted id with the vnd.youtube scheme.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        // The link exactly as stored on the category; it is the first intent tried.
        appIntent.setData(Uri.parse(videoUrl));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            // If the fallback finds no handler either, a toast says so.
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No app can play this video", Toast.LENGTH_SHORT).show();
            }
        }
    }




}
