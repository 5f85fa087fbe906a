/*
 * Callback reporting, by id, which menu item or header button was clicked.
 */
package com.vs.browser.ui.popupmenu;

public interface OnItemClickListener {
    void onItemClick(int itemId);
}
