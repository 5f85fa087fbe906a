/*
 * Immutable value for one row of the suggestion grid: the text to search, an optional subtitle,
 * and a type code the adapter reads when binding, where 3 marks a history entry.
 */
package com.vs.browser.ui.searchinput;

public class SearchSuggestion {
    private int type;
    private String keyword;
    private String subtitle;

    public SearchSuggestion(String keyword, String subtitle, int type) {
        this.keyword = keyword;
        this.type = type;
        this.subtitle = subtitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
