/*
 * Flattens parents and the children of expanded parents into one row list that RecyclerView reads
 * by position. The view type comes from whether a row is a ParentListItem. Parent holders get a
 * back-reference, so a tap calls toggle, which splices that parent's children in or out right
 * after it and reports the exact range to RecyclerView. Subclasses supply holder creation and
 * binding.
 */
package com.renralor.ela.Utility;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over ParentListItem parents whose children are shown under an expanded
 * parent. Parents with isInitiallyExpanded start expanded.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * The visible rows: each a ParentListItem or one of its children.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Parents whose children are currently in rows; contains and remove use equals, which Category
     * leaves as identity.
     */
    private final List<ParentListItem> expandedParents = new ArrayList<>();

    /**
     * For parent A, expanded with two children, followed by parent B, rows become [A, a1, a2, B].
     */
    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        for (ParentListItem parent : parentItemList) {
            rows.add(parent);
            if (parent.isInitiallyExpanded()) {
                expandedParents.add(parent);
                rows.addAll(parent.getChildItemList());
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @Override
    public int getItemViewType(int position) {
        // A child that itself implemented ParentListItem would be taken for a parent, so child
        // items must not implement it.
        return rows.get(position) instanceof ParentListItem ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup);
            // Without this reference the holder's onClick returns early and taps do nothing.
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ParentListItem) {
            PVH parentHolder = (PVH) holder;
            // Set on every bind because holders are recycled and may still carry another parent's
            // state.
            parentHolder.setExpanded(expandedParents.contains(row));
            onBindParentViewHolder(parentHolder, position, (ParentListItem) row);
        } else {
            onBindChildViewHolder((CVH) holder, position, row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Shows the children of the parent at position, or hides them when they are shown.
     */
    void toggle(int position) {
        ParentListItem parent = (ParentListItem) rows.get(position);
        List<?> children = parent.getChildItemList();
        // remove returns true only when the parent was expanded, so one call both tests and clears
        // the state.
        if (expandedParents.remove(parent)) {
            // Removes the children.size() rows after the parent; a parent at 3 with two children
            // loses rows 4 and 5.
            rows.subList(position + 1, position + 1 + children.size()).clear();
            notifyItemRangeRemoved(position + 1, children.size());
        } else {
            expandedParents.add(parent);
            rows.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }
}
