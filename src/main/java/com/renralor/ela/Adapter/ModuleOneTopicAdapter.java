/*
 * Shows topics as flip cards in a RecyclerView. Each card first shows the topic's id in black. A
 * tap shrinks the card's width to zero, swaps the text to the name in red, and grows the card
 * back. The next tap flips it back to the id in the same way. Each bind creates a fresh flip flag
 * that the card's click handler and animation listener share, so the face is tracked per bind, not
 * per topic.
 */
package com.renralor.ela.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Model.TopicModel;
import com.renralor.ela.R;

import java.util.ArrayList;

public class ModuleOneTopicAdapter extends RecyclerView.Adapter<ModuleOneTopicAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<TopicModel> emergencyContactArrayList;
    View.OnClickListener listener;

    public ModuleOneTopicAdapter(Context mContext, ArrayList<TopicModel> emergencyContactArrayList, View.OnClickListener listener) {
        this.mContext = mContext;
        this.emergencyContactArrayList = emergencyContactArrayList;
        this.listener = listener;
    }

    @Override
    public ModuleOneTopicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mod, parent, false);

        return new ModuleOneTopicAdapter.MyViewHolder(itemView);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both fields are bound to the same tvName view.
         */
        public TextView textViewAndroid, textViewAndroid1;
        public TextView description;

        public ImageView ivdailyicon;
        public ImageView ivCall;

        Button btnViewMore;
        FrameLayout linear_card;
        public MyViewHolder(View view) {
            super(view);
            textViewAndroid = (TextView) view.findViewById(R.id.tvName);
            textViewAndroid1 = (TextView) view.findViewById(R.id.tvName);
            linear_card = (FrameLayout) view.findViewById(R.id.linear_card);

        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A one-element array because the anonymous listeners need a final reference whose value
        // they can still change. true means the next tap shows the name.
        final boolean[] flip = {true};
        final  TopicModel vm = emergencyContactArrayList.get(position);
        holder.textViewAndroid.setText(vm.getId());
        holder.textViewAndroid.setTextColor(mContext.getResources().getColor(R.color.black));
        // Each bind sets a new listener with its own flag, so a recycled card starts again on the
        // id face in black.
        holder.linear_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // oa1 shrinks scaleX from 1 to 0 and oa2 grows it from 0 to 1. Both are built
                // fresh on every tap.
                final ObjectAnimator oa1 = ObjectAnimator.ofFloat(holder.linear_card, "scaleX", 1f, 0f);
                final ObjectAnimator oa2 = ObjectAnimator.ofFloat(holder.linear_card, "scaleX", 0f, 1f);
                oa1.setInterpolator(new DecelerateInterpolator());
                oa2.setInterpolator(new AccelerateDecelerateInterpolator());
                // The text changes only when oa1 ends, while the card is edge-on. On the first tap
                // the flag is true, so the name appears in red and the flag turns false; a second
                // tap shows the id in black and sets the flag back to true.
                oa1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (flip[0]) {
                            holder.textViewAndroid.setText(vm.getName());
                            holder.textViewAndroid.setTextColor(mContext.getResources().getColor(R.color.red));
                            // oa2 starts in both branches, so the card always returns to full
                            // width after the swap.
                            oa2.start();
                            flip[0] = false;
                        } else {
                            holder.textViewAndroid.setText(vm.getId());
                            holder.textViewAndroid.setTextColor(mContext.getResources().getColor(R.color.black));
                            oa2.start();
                            flip[0] = true;
                        }
                    }
                });
                oa1.start();
            }
        });



    }

    @Override
    public int getItemCount() {
        // One card per topic in the list passed at construction.
        return emergencyContactArrayList.size();
    }

}
