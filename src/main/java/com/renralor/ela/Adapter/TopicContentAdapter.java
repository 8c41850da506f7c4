/*
 * Drives a two-level expandable list in which each parent row shows a Category's name and each
 * child row shows a Topic's name. Parent holders swap and rotate an arrow icon when their group
 * opens or closes. Child holders highlight on tap and reveal a button that opens
 * TopicHomeActivity, passing the topic's fields and the adapter-wide title as extras. The adapter
 * field chileSize is written on each parent bind and handed to the child binds that follow, so it
 * always holds the child count of the most recently bound parent.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralor.ela.Activity.TopicHomeActivity;
import com.renralor.ela.Model.Category;
import com.renralor.ela.Model.Topic;
import com.renralor.ela.R;
import com.renralor.ela.Utility.ChildViewHolder;
import com.renralor.ela.Utility.ExpandableRecyclerAdapter;
import com.renralor.ela.Utility.ParentListItem;
import com.renralor.ela.Utility.ParentViewHolder;

import java.util.List;

public class TopicContentAdapter extends ExpandableRecyclerAdapter<TopicContentAdapter.TrendsParentViewHolder, TopicContentAdapter.TrendsChildViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Overwritten on every parent bind with that parent's child count, then passed to each child
     * bind.
     */
    int chileSize = 0;
    /**
     * Sent as the "title" extra from every child row, so all topics launched from this adapter
     * share one title.
     */
    String title;

    Uri picuri;


    /**
     * The parent list goes to the base adapter, which flattens it into rows. The context is kept
     * both for inflating rows and for starting the topic activity later.
     */
    public TopicContentAdapter(List<? extends ParentListItem> parentItemList, Context context, String title) {
        super(parentItemList);
        mLayoutInflater = LayoutInflater.from(context);

        mContext = context;
        this.title = title;
    }

    @Override
    public TrendsParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View recipeView = mLayoutInflater.inflate(R.layout.parent, viewGroup, false);
        return new TrendsParentViewHolder(recipeView);
    }

    @Override
    public TrendsChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View ingredientView = mLayoutInflater.inflate(R.layout.child, viewGroup, false);
        return new TrendsChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(TrendsParentViewHolder trendsParentViewHolder, int position, ParentListItem parentListItem) {
        // Assumes getChildItemList() is non-null. The cast below also assumes every parent item is
        // a Category; any other type throws ClassCastException.
        chileSize = parentListItem.getChildItemList().size();
        Category recipe = (Category) parentListItem;

        trendsParentViewHolder.bind(recipe);
    }

    @Override
    public void onBindChildViewHolder(TrendsChildViewHolder trendsChildViewHolder, int position, Object childListItem) {
        // Every child item must be a Topic, or the cast throws.
        Topic biodataChildModel = (Topic) childListItem;
        trendsChildViewHolder.bind(biodataChildModel,chileSize,position);

    }

    public class TrendsParentViewHolder extends ParentViewHolder {

        /**
         * Both angles are in degrees and are used as rotation start or end points around the
         * icon's centre.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        private TextView lblListHeader, tvName, tvAge;
        private ImageView iv_amc;
        private LinearLayout llItem;
        private ImageView ivCollapse;
        public TrendsParentViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.textview_name);

            ivCollapse = itemView.findViewById(R.id.image_view_collapse);
        }

        public void bind(Category recipe) {
            tvName.setText(recipe.getName());
        }

        //make sure there is a check for if api is equal to or greater than 11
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

        //make sure there is a check for is api is equal to or greater than 11
        @Override
        public void onExpansionToggled(boolean expanded) {
            // On expand the icon turns from 180 to 0 degrees; on collapse it turns from -180 to 0
            // degrees. Both animations end at 0, the drawable's own orientation.
            super.onExpansionToggled(expanded);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation rotateAnimation;
                if (expanded) { //rotate clockwise
                    rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else { //rotate counterclockwise
                    rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }

                // The turn takes 200 ms, and fill-after keeps the final frame instead of snapping
                // back.
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);
                ivCollapse.startAnimation(rotateAnimation);
            }
        }


    }

    public class TrendsChildViewHolder extends ChildViewHolder {
        private TextView txtListChild,tvNumber;

        private RelativeLayout relative_view;
        private ImageView ivCall;
        Button image_view_collapse;
        int selectedPosition = -1;


        public TrendsChildViewHolder(View itemView) {
            super(itemView);
            txtListChild = itemView.findViewById(R.id.textview_name);
            relative_view = (RelativeLayout) itemView.findViewById(R.id.relative_view);
            image_view_collapse= (Button) itemView.findViewById(R.id.image_view_collapse);

        }

        /**
         * Holders are recycled, so each bind resets the row's state and replaces both click
         * listeners with ones that capture this topic. Without that, a tap would open the
         * previously bound topic.
         */
        public void bind(final Topic biodataChildModel, int chileSize,int position) {
            txtListChild.setText(biodataChildModel.getName());
            // A recycled row starts without the highlight and the button of its earlier topic.
            relative_view.setBackgroundColor(Color.TRANSPARENT);
            image_view_collapse.setVisibility(View.GONE);
            relative_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only highlights the row and reveals the button. Nothing here clears
                    // the highlight except the next bind of this holder.
                    relative_view.setBackgroundColor(mContext.getResources().getColor(R.color.howto));
                    image_view_collapse.setVisibility(View.VISIBLE);
                }
            });

            image_view_collapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts TopicHomeActivity from the adapter's context. Its extras are the
                    // shared title plus this topic's content, id, category id, video, name and
                    // data list.
                    Intent intent = new Intent(mContext, TopicHomeActivity.class);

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
            });



        }


    }

}
