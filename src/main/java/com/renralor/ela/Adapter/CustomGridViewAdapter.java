/*
 * Supplies grid cells from three parallel arrays, so each position takes its label, image resource
 * id and background resource id from the same index. The label array's length sets the cell count,
 * so the image and background arrays must be at least that long or binding throws
 * ArrayIndexOutOfBoundsException. getView inflates grid_single only when no recycled view is
 * passed in.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renralor.ela.R;

public class CustomGridViewAdapter extends BaseAdapter {
    String TAG = "CustomGridViewAdapter";
    private Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;
    /**
     * Background resource ids, indexed like the labels and applied to each cell's inner
     * LinearLayout rather than the card.
     */
    private int[] gridViewColorId;
    public CustomGridViewAdapter(Context context, String[] gridViewString, int[] gridViewImageId,
                                 int[] gridViewColorId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
        this.gridViewColorId=gridViewColorId;
    }
    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no item object or id: getItem gives null and getItemId gives 0 for every
        // position, so callers read the arrays by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = new View(mContext);
            // Inflating with a null parent means the grid's layout params are not applied to the
            // cell's root view.
            convertView = layoutInflater.inflate(R.layout.grid_single, null);
        }
        // Bind on every call so recycled views show the current position's data
        TextView textView = (TextView) convertView.findViewById(R.id.android_gridview_text);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.android_gridview_image);
        CardView cardView = (CardView)convertView.findViewById(R.id.cardview);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.android_custom_gridview_layout);
        textView.setText(gridViewString[position]);
        imageView.setImageResource(gridViewImageId[position]);
        // Each entry must name a drawable or color resource, since setBackgroundResource resolves
        // it as a resource id.
        linearLayout.setBackgroundResource(gridViewColorId[position]);
        return convertView;
    }
}
