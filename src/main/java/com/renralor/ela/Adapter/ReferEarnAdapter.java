/*
 * Lists refer-and-earn entries using the notification_row layout. Each row shows the entry's
 * title, and the description fills both the coin text and the description text. As in the redeem
 * list, each row's button shares one caller-supplied listener and carries its adapter position as
 * a tag under R.string.btn_view_position.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Model.ReferEarn;
import com.renralor.ela.R;

import java.util.ArrayList;

public class ReferEarnAdapter extends RecyclerView.Adapter<ReferEarnAdapter.MyViewHolder> {
    /**
     * Shared by all rows. The tag set in onBindViewHolder is how it learns which entry was tapped.
     */
    private View.OnClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDescription;
        CardView cvDeal;
        public TextView tvCoin;
        Button btnClaim;
        public TextView tvTittle;
        public ImageView profile_image;

        public MyViewHolder(View view) {
            super(view);
            tvCoin = (TextView) view.findViewById(R.id.tvCoin);
            tvTittle = (TextView) view.findViewById(R.id.tvTittle);
            // The button is looked up under the view id tvDt in notification_row.
            btnClaim = (Button) view.findViewById(R.id.tvDt);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);

        }
    }

    ArrayList<ReferEarn> listItem;
    Context context;
        public ReferEarnAdapter(Context context, ArrayList<ReferEarn> horizontalList, View.OnClickListener listener) {
        this.context = context;
        this.listItem = horizontalList;
        this.listener = listener;
    }


    @Override
    public ReferEarnAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_row, parent, false);

        return new ReferEarnAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReferEarnAdapter.MyViewHolder holder, final int position) {

        ReferEarn notification = listItem.get(position);
        holder.tvTittle.setText(notification.getTitle());
        holder.tvCoin.setText(notification.getDescription());
        holder.tvDescription.setText(notification.getDescription());
        // Setting the listener and tag on every bind keeps recycled buttons pointed at the entry
        // they now show.
        holder.btnClaim.setOnClickListener(listener);
        holder.btnClaim.setTag(R.string.btn_view_position, position);

    }
    @Override
    public int getItemCount() {
        return listItem.size();
    }
}
