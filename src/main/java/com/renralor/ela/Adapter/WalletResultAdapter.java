/*
 * Shows one wallet_row per Wallet entry with its name and referral points, and attaches no click
 * handling to any row. The list is held by reference, so the caller's changes appear only after a
 * notify call.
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

import com.renralor.ela.Model.Wallet;
import com.renralor.ela.R;

import java.util.ArrayList;

public class WalletResultAdapter extends RecyclerView.Adapter<WalletResultAdapter.MyViewHolder> {
    ArrayList<Wallet> listItem;
    Context context;
    private View.OnClickListener listener;

    public WalletResultAdapter(Context context, ArrayList<Wallet> listItem) {
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_row, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // set the data in items
        final Wallet model = listItem.get(position);
        holder.tvTittle.setText(model.getName());
        // tvCoin shows the referral points, not the test points.
        holder.tvCoin.setText(model.getRefer_points());
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, and an empty list shows nothing.
        return listItem.size();
    }

    // Provide a reference to the views for each data item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        public ImageView profile_image;
        /**
         * Only tvTittle and tvCoin are looked up in the constructor. The remaining view fields
         * stay null.
         */
        public TextView tvTittle, tvDescription, tvCoin;
        CardView cvDeal;
        Button btnClaim;


        public MyViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            tvCoin = (TextView) itemView.findViewById(R.id.tvCoin);
            tvTittle = (TextView) itemView.findViewById(R.id.tvTittle);
        }
    }
}
