/*
 * Shows a find bar for the current tab and shows that tab's match counts. show() builds the bar
 * once, then on every call binds it to whichever tab is current and registers this object as that
 * tab's find listener. Each edit of the text field runs a search in the bound tab, and the tab
 * reports back through the two listener callbacks, which write into the count view. hide() runs
 * from the close button; it resets the search and unbinds the tab, so no tab is bound until show()
 * runs again.
 */
package com.vs.browser.ui.findinpage;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.browser.core.apis.IFindListener;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;

/**
 * Find-in-page bar over the top of the screen (or in the given container): the typed text is
 * searched in the current tab and the match count is shown beside it.
 */
public class FindInPageManager implements IFindListener {

    private final Activity activity;
    private final TabModelSelector tabModel;
    private final ViewGroup container;
    private View findBar;
    private EditText findText;
    private TextView countView;
    /**
     * The tab the bar is bound to between show() and hide(). It is null while hidden, which is why
     * the text watcher checks it before searching.
     */
    private Tab findTab;

    public FindInPageManager(Activity activity, TabModelSelector tabModel, ViewGroup container) {
        this.activity = activity;
        this.tabModel = tabModel;
        this.container = container;
    }

    public void show() {
        Tab tab = tabModel.getCurrentTab();
        if (tab == null) {
            return;
        }
        // The bar is built only on the first call, and later calls reuse the same views. Inflating
        // with attachToRoot false and then calling addView gives the bar layout params from the
        // parent it is added to.
        if (findBar == null) {
            ViewGroup parent = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
            findBar = LayoutInflater.from(activity).inflate(R.layout.find_in_page, parent, false);
            parent.addView(findBar);
            findText = (EditText) findBar.findViewById(R.id.find_text);
            countView = (TextView) findBar.findViewById(R.id.find_count);
            findText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (findTab != null) {
                        findTab.findAll(s.toString());
                    }
                }
            });
            findBar.findViewById(R.id.find_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        // findTab is set before the text is cleared. Clearing the field fires afterTextChanged
        // with an empty string, and that search then goes to the new tab.
        findTab = tab;
        tab.setFindListener(this);
        findText.setText(null);
        countView.setText(null);
        findBar.setVisibility(View.VISIBLE);
        findText.requestFocus();
    }

    private void hide() {
        // Searching for the empty text and removing the listener keep the tab's later results from
        // writing into the hidden bar.
        findBar.setVisibility(View.GONE);
        if (findTab != null) {
            findTab.findAll("");
            findTab.setFindListener(null);
            findTab = null;
        }
    }

    @Override
    public void onFindAllResult(int numberOfMatches) {
        countView.setText(String.valueOf(numberOfMatches));
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // The tab's ordinal is zero-based and is shown one-based, so ordinal 2 of 5 matches gives
        // "3/5". With no matches the first part is forced to 0, giving "0/0" instead of "1/0".
        countView.setText((numberOfMatches == 0 ? 0 : activeMatchOrdinal + 1) + "/" + numberOfMatches);
    }
}
