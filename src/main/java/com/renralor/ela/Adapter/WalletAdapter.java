/*
 * Shows one row per Wallet entry, with the name, test points and referral points, and styles the
 * test-points box by claim status. Taps on that box go to a single listener supplied by the
 * caller. The row position is stored as a keyed tag on the box so that one shared listener can
 * tell the rows apart. The list is held by reference, so the caller's later changes appear only
 * after a notify call.
 */
package com.renralor.ela.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Model.Wallet;
import com.renralor.ela.R;

import java.util.ArrayList;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.MyViewHolder> {
    ArrayList<Wallet> listItem;
    Context context;
    private View.OnClickListener listener;

    /**
     * The same listener instance is attached to every row's test-points box.
     */
    public WalletAdapter(Context context, ArrayList<Wallet> listItem,View.OnClickListener listener) {
        this.context = context;
        this.listItem = listItem;
        this.listener=listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_row_one, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // set the data in items
        final Wallet model = listItem.get(position);
        // Fields are written on every bind because a recycled holder still shows its previous
        // entry's values.
        holder.tvTittle.setText(model.getName());
        holder.tvTestCoin.setText(model.getTest_points());
        holder.tvReferalCoin.setText(model.getRefer_points());

        // A claim_status of exactly "yes" gets the outlined green box with black text; any other
        // value gets the filled box with white text. A null status throws here.
        if (model.getClaim_status().equals("yes")){
            holder.llTestCoin.setBackground(context.getResources().getDrawable(R.drawable.etv_shape_green));
            holder.tvTestCoin.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvLabel.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            holder.llTestCoin.setBackground(context.getResources().getDrawable(R.drawable.etv_shape_green_filled));
            holder.tvTestCoin.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvLabel.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The listener reads the position back with getTag(R.string.btn_view_position). Keying by
        // a resource id keeps this separate from the view's plain tag.
        holder.llTestCoin.setOnClickListener(listener);
        // This is the position at bind time. It matches the list only as long as the list is not
        // changed without rebinding.
        holder.llTestCoin.setTag(R.string.btn_view_position, position);
    }

    @Override
    public int getItemCount() {
        // Drives the row count. An empty list shows no rows.
        return listItem.size();
    }

    // Provide a reference to the views for each data item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        public ImageView profile_image;
        /**
         * Only tvTittle, tvTestCoin, tvReferalCoin and tvLabel (plus llTestCoin) are looked up.
         * The other view fields are never assigned and stay null.
         */
        public TextView tvTittle, tvDescription, tvCoin,tvTestCoin,tvReferalCoin,tvLabel;
        CardView cvDeal;
        Button btnClaim;
        LinearLayout llTestCoin;


        public MyViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            llTestCoin = (LinearLayout) itemView.findViewById(R.id.llTestCoin);
            tvReferalCoin = (TextView) itemView.findViewById(R.id.tvReferalCoin);
            tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
            tvTestCoin = (TextView) itemView.findViewById(R.id.tvTestCoin);
            tvTittle = (TextView) itemView.findViewById(R.id.tvTittle);
        }
    }
}
