/*
 * A search box view with a grid of suggestions beneath it. A TextWatcher toggles the search,
 * cancel and clear buttons as the user types. After a one-second pause it asks the
 * SuggestionProvider for suggestions through a weakly held Handler, and an empty box shows saved
 * search history instead. Searches, cancels and history taps go out through SearchInputCallback,
 * whose owner is set with setCallback or initialize. The provider is picked from the search engine
 * setting and can be swapped with initSuggestionProvider.
 */
package com.vs.browser.ui.searchinput;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.lite.browser.R;
import com.vs.a.util.WeakHandler;
import com.vs.browser.database.SearchHistory;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.ui.searchinput.suggestion.BaiduSuggestionProvider;
import com.vs.browser.ui.searchinput.suggestion.GoogleSuggestionProvider;
import com.vs.browser.ui.searchinput.suggestion.SuggestionListener;
import com.vs.browser.ui.searchinput.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchInputView extends RelativeLayout implements View.OnClickListener, SuggestionListener {
    private View topBar;
    private View bottomBar;
    private UrlInputHelperView urlHelperView;
    private EditText searchEditText;
    private View clearButton;
    private View searchButton;
    private View cancelButton;

    private RecyclerView suggestionList;
    private View clearHistoryFooter;
    /**
     * Holds either history rows or provider suggestions, never both at once; the footer is
     * attached only while history is shown.
     */
    private UrlSuggestionAdapter suggestionAdapter;

    private SearchInputCallback callback;

    /**
     * Holds the view weakly, so a queued suggestion message does not keep a detached view alive.
     */
    private SuggestionHandler handler = new SuggestionHandler(this);
    private SuggestionProvider suggestionProvider;

    // Set when text is filled in programmatically, so that change requests no suggestions
    private boolean suppressSearch = false;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the adapter must exist before showHistory fills it, and the provider is
     * created last, so nothing before that point may call cancelPendingSuggestions.
     */
    public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.du, this);
        bindViews();
        setListeners();
        setupAdapter();
        showHistory();
        initSuggestionProvider();
    }

    /**
     * The callback runs before the keyboard is hidden; with no callback set, a search only hides
     * the keyboard.
     */
    private void performSearch(String query) {
        if (callback != null) {
            callback.startSearch(query);
        }
        hideKeyboard();
    }

    private void bindViews() {
        topBar = findViewById(R.id.n2);
        bottomBar = findViewById(R.id.n0);
        urlHelperView = (UrlInputHelperView) findViewById(R.id.mz);
        searchEditText = (EditText) findViewById(R.id.dk);
        clearButton = findViewById(R.id.my);
        searchButton = findViewById(R.id.b7);
        cancelButton = findViewById(R.id.b6);

        suggestionList = (RecyclerView) findViewById(R.id.ik);
        // Inflated without a parent so the adapter can attach it as a footer and remove it on
        // demand.
        clearHistoryFooter = LayoutInflater.from(getContext()).inflate(R.layout.dm, null);
    }

    private void setListeners() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        urlHelperView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Insert the helper text at the cursor or in place of the selection
                CharSequence initialValue = ((TextView) v).getText();
                Editable text = searchEditText.getEditableText();
                // Example for the middle branch: text "abcdef" with "bc" selected (1 to 3) and
                // helper text "x". Inserting at 3 gives "abcxdef", then deleting 1 to 3 leaves
                // "axdef". Inserting before deleting keeps the selection offsets valid.
                int selectionStart = searchEditText.getSelectionStart();
                int selectionEnd = searchEditText.getSelectionEnd();
                int delta = selectionEnd - selectionStart;
                if (delta <= 0) {
                    text.insert(selectionStart, initialValue);
                } else if (delta > 0 && delta < text.length()) {
                    text.insert(selectionEnd, initialValue);
                    text.delete(selectionStart, selectionEnd);
                } else {
                    text.clear();
                    text.append(initialValue);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty and brings
                // back the history.
                String query = s.toString().trim();
                if (query.length() == 0) {
                    searchButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    // Cancels any queued or running request, so a late answer cannot overwrite the
                    // history list.
                    cancelPendingSuggestions();
                    showHistory();
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    // The first non-empty change after setSearchUrl consumes the flag, so only
                    // that one programmatic fill skips suggestions.
                    if (suppressSearch) {
                        suppressSearch = false;
                    } else {
                        // Request suggestions once typing pauses for a second
                        handler.removeMessages(0);
                        Message msg = handler.obtainMessage(0, query);
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its id, starts a search; both callbacks ignore empty
                // text.
                performSearch(searchEditText.getEditableText().toString().trim());
                return true;
            }
        });
    }

    private void setupAdapter() {
        suggestionAdapter = new UrlSuggestionAdapter(R.layout.c1);
        // Lays the suggestions out in two columns.
        suggestionList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        suggestionList.setHasFixedSize(true);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SearchSuggestion> suggestions = adapter.getData();
                // Ignores any position outside the data list, such as the footer's.
                if (position < suggestions.size()) {
                    SearchSuggestion suggestion = suggestions.get(position);
                    performSearch(suggestion.getKeyword());
                }
            }
        });

        clearHistoryFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history, then empties the list and drops the footer, so the
                // grid shows nothing.
                DataProvider.getInstance().getDatabase().clearSearchHistory();
                suggestionAdapter.setNewData(null);
                suggestionAdapter.removeAllFooterView();
            }
        });
    }

    private void showHistory() {
        ArrayList<SearchHistory> histories = DataProvider.getInstance().getDatabase().loadSearchHistories();
        if (histories == null || histories.isEmpty()) {
            suggestionAdapter.setNewData(null);
            suggestionAdapter.removeAllFooterView();
            return;
        }
        ArrayList<SearchSuggestion> searchSuggestions = new ArrayList<>(histories.size());
        Iterator<SearchHistory> iterator = histories.iterator();
        while (iterator.hasNext()) {
            SearchHistory history = iterator.next();
            // History rows use type 3, which the adapter draws without a subtitle.
            searchSuggestions.add(new SearchSuggestion(history.getKeyword(), null, 3));
        }
        suggestionAdapter.setNewData(searchSuggestions);
        // The clear-history footer appears only when at least one entry exists.
        suggestionAdapter.setFooterView(clearHistoryFooter);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called by the owning activity on destroy; after this, button taps no longer reach any
     * callback.
     */
    public void reset() {
        callback = null;
        cancelPendingSuggestions();
    }

    /**
     * Unlike setSearchUrl, this leaves suppressSearch false, so the filled text schedules a
     * suggestion request a second later; it also neither focuses the box nor shows the keyboard.
     */
    public void initialize(SearchInputCallback callback, String query) {
        this.callback = callback;
        if (TextUtils.isEmpty(query)) {
            clearButton.setVisibility(View.GONE);
        } else {
            searchEditText.setText(query);
            searchEditText.selectAll();
        }
    }

    public void requestSuggestions(String query) {
        // Cancels first, so results for an older query cannot arrive after those for this one.
        cancelPendingSuggestions();
        suggestionProvider.search(query, this);
    }

    @Override
    public void onSuggestions(ArrayList<SearchSuggestion> suggestions) {
        // Provider results replace whatever the list held, including history, so the clear-history
        // footer is removed first.
        suggestionAdapter.removeAllFooterView();
        suggestionAdapter.setNewData(suggestions);
    }

    /**
     * Night mode overrides any theme. A non-default theme supplies the toolbar color and the whole
     * background; otherwise the day resources match setNightMode(false).
     */
    public void applyTheme(boolean isNightMode, ThemeInfo themeInfo) {
        if (isNightMode) {
            topBar.setBackgroundResource(R.drawable.cs);
            bottomBar.setBackgroundResource(R.drawable.at);
            setBackgroundResource(R.color.be);
        } else {
            if (themeInfo != null && !themeInfo.isDefault()) {
                topBar.setBackgroundColor(themeInfo.getToolbarColor());
                bottomBar.setBackgroundResource(R.drawable.au);
                setBackground(themeInfo.getThemeDrawable(getContext()));
            } else {
                topBar.setBackgroundResource(R.drawable.cr);
                bottomBar.setBackgroundResource(R.drawable.as);
                setBackgroundResource(R.color.bd);
            }
        }
    }

    public void initSuggestionProvider() {
        String engine = DataProvider.getInstance().getSettings().getSearch();
        // The match is exact and case-sensitive; any other value, including null, selects the
        // Google provider.
        if ("Baidu".equals(engine)) {
            suggestionProvider = new BaiduSuggestionProvider();
        } else {
            suggestionProvider = new GoogleSuggestionProvider();
        }
    }

    /**
     * Requires suggestionProvider to be set, which the constructor ensures before returning.
     */
    public void cancelPendingSuggestions() {
        handler.removeMessages(0);
        suggestionProvider.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view == searchButton) {
            performSearch(searchEditText.getEditableText().toString().trim());
            return;
        } else if (view == cancelButton) {
            hideKeyboard();
            if (callback != null) {
                callback.cancelSearch();
            }
        } else if (view == clearButton) {
            // Clearing fires the TextWatcher's empty branch, which hides the clear button and
            // shows history.
            searchEditText.getEditableText().clear();
        }
    }

    public void setCallback(SearchInputCallback callback) {
        this.callback = callback;
    }

    public void setNightMode(boolean enable) {
        if (enable) {
            topBar.setBackgroundResource(R.drawable.cs);
            bottomBar.setBackgroundResource(R.drawable.at);
            setBackgroundResource(R.color.be);
        } else {
            topBar.setBackgroundResource(R.drawable.cr);
            bottomBar.setBackgroundResource(R.drawable.as);
            setBackgroundResource(R.color.bd);
        }
    }

    public void setSearchUrl(String url) {
        // Empty input runs through the watcher's empty branch; non-empty text is selected whole,
        // so typing replaces it.
        if (TextUtils.isEmpty(url)) {
            searchEditText.setText(null);
            clearButton.setVisibility(View.GONE);
        } else {
            suppressSearch = true;
            searchEditText.setText(url);
            searchEditText.selectAll();
        }
        searchEditText.requestFocus();
        showKeyboard();
    }

    private static class SuggestionHandler extends WeakHandler<SearchInputView> {
        private SuggestionHandler(SearchInputView ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has been collected since the message was queued, the request is dropped.
            SearchInputView view = getReference().get();
            if (view != null) {
                view.requestSuggestions((String) msg.obj);
            }
        }
    }

    /**
     * Implemented by both SearchInputActivity and SearchInputController. cancelSearch closes the
     * box, and startSearch receives either the trimmed text or a tapped keyword.
     */
    public interface SearchInputCallback {
        void cancelSearch();

        void startSearch(String query);
    }
}
