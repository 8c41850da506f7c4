package com.renralor.ela.Utility;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row under an expanded parent.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
