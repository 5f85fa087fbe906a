/*
 * A collapsible heading such as "today" that holds history rows as children; type 0 and level 0
 * make the adapter bind it as a top-level section header.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HistorySection extends AbstractExpandableItem<HistoryItem> implements MultiItemEntity {
    public String title;

    public HistorySection(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
