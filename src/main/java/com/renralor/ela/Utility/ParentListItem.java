package com.renralor.ela.Utility;

import java.util.List;

/**
 * A parent row in an expandable RecyclerView list, holding its own child items.
 */
public interface ParentListItem {

    /**
     * Get the List of child objects
     * @return List of child objects
     */
    public List<?> getChildItemList();

    /**
     * Tells if the RecyclerView should have the Parent initially expanded
     * @return boolean value indicating if the RecyclerView should
     * have the Parent initially expanded
     */
    public boolean isInitiallyExpanded();
}
