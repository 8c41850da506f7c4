package com.renralor.ela.Utility;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a parent row; a tap on the row shows or hides its children.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private boolean expanded;
    ExpandableRecyclerAdapter<?, ?> adapter;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called after a tap has changed the state; expanded is the state before the tap.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean wasExpanded = expanded;
        adapter.toggle(position);
        setExpanded(!wasExpanded);
        onExpansionToggled(wasExpanded);
    }
}
