/*
 * Binds redeem requests to cards that show the amount with a rupee sign and a coloured status
 * line. Clicks are not handled here: every card gets the caller's shared listener, with its
 * position stored as a tag under R.string.btn_view_position, so the listener can find the Redeem
 * that was tapped.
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

import com.renralor.ela.Model.Redeem;
import com.renralor.ela.R;

import java.util.ArrayList;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.MyViewHolder> {
    /**
     * One listener is shared by all cards. It tells them apart by the position tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener listener;

    ArrayList<Redeem> listItem;
    Context context;
    /**
     * The constructor looks up only llCard, tvCoin and tvTittle, and these are the only views
     * onBindViewHolder uses.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView llCard;
        public TextView tvCoin;
        Button btnClaim;
        public TextView tvTittle;
        public TextView tvDescription;
        public ImageView profile_image;

        public MyViewHolder(View view) {
            super(view);
            llCard = (CardView)view.findViewById(R.id.llCard);
            tvCoin = (TextView) view.findViewById(R.id.tvCoin);
            tvTittle = (TextView) view.findViewById(R.id.tvTittle);
        }
    }

    public RedeemAdapter(Context context, ArrayList<Redeem> horizontalList, View.OnClickListener listener) {
        this.context = context;
        this.listItem = horizontalList;
        this.listener = listener;
    }

    @Override
    public RedeemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redeem_row, parent, false);

        return new RedeemAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RedeemAdapter.MyViewHolder holder, final int position) {

        Redeem redeem = listItem.get(position);
        holder.tvTittle.setText("₹ "+redeem.getPoints());
        // The label is resolved in two passes. First the payment status sets a red or green label.
        // Then an admin status of "0", "1" or "2" replaces it. For example, payment "0" with admin
        // "2" shows red "Rejected". The payment-status label stays only when the admin status is
        // some other value.
        if(redeem.getPayment_status().equals("0")){
            holder.tvCoin.setText("Click to claim");
            holder.tvCoin.setTextColor(context.getResources().getColor(R.color.red));
        }
        else {
            holder.tvCoin.setText("claimed");
            holder.tvCoin.setTextColor(context.getResources().getColor(R.color.green));
        }

        if(redeem.getAdmin_payment_status().equals("2")){
            holder.tvCoin.setText("Rejected");
            holder.tvCoin.setTextColor(context.getResources().getColor(R.color.red));
        }else if (redeem.getAdmin_payment_status().equals("1")){
            holder.tvCoin.setText("Click to claim");
            holder.tvCoin.setTextColor(context.getResources().getColor(R.color.red));
        }else if (redeem.getAdmin_payment_status().equals("0")){
            holder.tvCoin.setText("Wait for admin to accept");
            holder.tvCoin.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The listener and tag are reset on every bind, so a recycled card reports its current
        // position, not the one it was created for.
        holder.llCard.setOnClickListener(listener);
        holder.llCard.setTag(R.string.btn_view_position, position);

    }
    @Override
    public int getItemCount() {
        // The count comes straight from the list held by reference, so the caller's changes to
        // that list show up on the next refresh.
        return listItem.size();
    }
}
