// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (library not obtainable).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type; BaseMultiItemQuickAdapter picks the row layout by it. */
    int getItemType();
}
