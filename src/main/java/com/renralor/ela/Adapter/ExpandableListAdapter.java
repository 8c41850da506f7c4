/*
 * Backs an ExpandableListView with category headers, and for each header the topics found by using
 * that Category object as the key into a map. Group positions index the header list, and child
 * positions index that header's topic list, so every header needs a map entry or counting and
 * fetching its children throws NullPointerException. Group rows show the category name in bold.
 * Child rows show the topic name and a button that opens TopicHomeActivity, passing the topic's
 * fields and the title given at construction as extras. Ids are plain positions, and the adapter
 * reports them as not stable.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralor.ela.Activity.TopicHomeActivity;
import com.renralor.ela.Model.Category;
import com.renralor.ela.Model.Topic;
import com.renralor.ela.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<Category> _listDataHeader; // header titles
// child data in format of header title, child title
    private HashMap<Category, List<Topic>> _listDataChild;
    int selectedPosition=-1;
    int selectedPosition_parent=-1;
    /**
     * Passed unchanged to every topic screen this adapter opens, under the "title" extra.
     */
    String title;
    public ExpandableListAdapter(Context context, List<Category> listDataHeader,
                                 HashMap<Category, List<Topic>> listChildData,String title) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.title=title;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The header at groupPosition is used as the map key, so the lookup depends on Category's
        // equals and hashCode matching the keys that were put into the map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, child 0 of every group gets id 0.
        // hasStableIds returns false, so the list does not treat these ids as unique.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Final so the click listener below captures this row's own topic.
        final Topic child = (Topic) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child, null);
        }

        TextView textView_name = (TextView) convertView.findViewById(R.id.textview_name);
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_view);
        final Button image_view_collapse = (Button) convertView.findViewById(R.id.image_view_collapse);
        textView_name.setText(child.getName());
        // A reused row drops the highlight and hidden button that a tap left on its earlier topic.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        image_view_collapse.setVisibility(View.VISIBLE);
        // Each bind replaces the previous listener, so a recycled row opens the topic it now
        // shows, not the one it held before.
        image_view_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, TopicHomeActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("content",child.getContent());
                intent.putExtra("topic_id",child.getId());
                intent.putExtra("cat_id",child.getCat_id());
                intent.putExtra("video",child.getVideo());
                intent.putExtra("video",child.getVideo());
                intent.putExtra("name",child.getName());
                intent.putExtra("listOfdata",child.getListOfdata());
                _context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException if the header has no entry in the map. An empty list gives 0
        // and the group simply has no children.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Category headerTitle = (Category) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.parent, null);
        }
        TextView  textView_name = (TextView) convertView.findViewById(R.id.textview_name);
        // The arrow view is looked up but left as the parent layout defines it, whatever
        // isExpanded is.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view_collapse);
                // A null typeface with Typeface.BOLD keeps the default family and makes it bold.
                // It is set on every bind, so recycled rows stay bold.
                textView_name.setTypeface(null, Typeface.BOLD);
                textView_name.setText(headerTitle.getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take selection and child-click events.
        return true;
    }
}
