/*
 * Shows the browsing history as a list split into three collapsible sections: today, yesterday and
 * older. onActivityCreated finds the views, wires the clear button and builds the adapter. A
 * worker thread then reads history from the database and sorts each row into a section by its
 * timestamp. The result is posted back to the main thread, which fills the adapter and opens the
 * today section. A tap opens the URL, and a long press opens a popup menu. From that menu a row
 * can be opened in a background tab, deleted, edited, bookmarked or added to speed dial.
 * mIsHasData is written by the loader and read on the main thread to enable the clear button.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vs.a.util.IntentUtils;
import com.vs.a.util.MainThread;
import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentHistory extends Fragment {
    private Button mClearButton;
    private boolean mNightMode;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private HistoryAdapter mAdapter;
    private Thread mLoadingHistoryThread;


    private boolean mIsHasData;
    private ListPopupMenu mPopupMenu;

    /**
     * The night flag travels in the arguments under the key "night", so it comes back when the
     * fragment is re-created; onCreate reads it into mNightMode.
     */
    public static FragmentHistory newInstance(boolean isNightMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("night", isNightMode);
        FragmentHistory fragment = new FragmentHistory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to day mode when the key is absent.
            mNightMode = getArguments().getBoolean("night", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls; a reused view must first
        // be detached from its old parent, because adding a view that already has a parent throws
        // IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_history, container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initEvents and initAdapter use the views found by initViews.
        initViews();
        initEvents();
        initAdapter();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(android.R.id.list);
        // The clear button is looked up in the host activity's layout, not in mRootView, so the
        // activity must contain R.id.clear or initEvents fails with a null button.
        mClearButton = (Button) getActivity().findViewById(R.id.clear);
    }

    private void initEvents() {
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearAllHistory();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new HistoryAdapter(getContext());
        mAdapter.setNightMode(mNightMode);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // asynchronous loading and display data query
        mLoadingHistoryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // generateData runs on the worker thread so the database read stays off the UI
                // thread.
                final ArrayList<MultiItemEntity> items = generateData();


                // post to the main thread refresh UI
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The data holds the three sections with their children collapsed;
                        // expand(0) opens only the today section, whose header is always at
                        // position 0.
                        mAdapter.setNewData(items);
                        mAdapter.expand(0);

                        // mIsHasData is true only when the database returned at least one row, so
                        // an empty history leaves the button disabled.
                        mClearButton.setEnabled(mIsHasData);
                    }
                });
            }
        });
        mLoadingHistoryThread.start();

        // The empty view shows whenever the adapter has no rows, e.g. with no history or after
        // clearing all.
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_history, null));
        mAdapter.setItemListener(new HistoryAdapter.HistoryActionListener() {
            @Override
            public void onItemLongClick(HistoryItem item, View v) {
                // adapterPosition is the item's row at the time of the long press, used later to
                // remove the row.
                showLongClickMenu(v, item, item.adapterPosition);
            }

            @Override
            public void onItemClick(HistoryItem item, boolean isSelected) {
                // The adapter always passes false here, so every tap opens the URL.
                if (!isSelected) {
                    IntentUtils.openUrl(getContext(), item.url, false);
                }
            }
        });
    }

    private ArrayList<MultiItemEntity> generateData() {
        // generate data
        ArrayList<MultiItemEntity> result = new ArrayList<>();

        // getResources needs the fragment to be attached, so a detached fragment returns an empty
        // list and the empty view shows.
        if (getActivity() == null || !isAdded()) {
            return result;
        }

        try {
            ArrayList<Bookmark> list = BrowserDatabase.getInstance().getHistory();
            // With a null or empty list, result stays empty and mIsHasData stays false.
            if (list != null && !list.isEmpty()) {
                mIsHasData = true;

                // All three sections are added even when some end up without children.
                HistorySection todaySection = new HistorySection(getResources().getString(R.string.today));
                HistorySection yesterdaySection = new HistorySection(getResources().getString(R.string.yesterday));
                HistorySection olderSection = new HistorySection(getResources().getString(R.string.two_days_ago));

                result.add(todaySection);
                result.add(yesterdaySection);
                result.add(olderSection);

                HistoryItem item;

                long todayStartMills = getTodayMills();
                // One day is 86,400,000 ms. With today starting at midnight T, a visit at T+1h
                // goes to today, T-1h to yesterday and T-25h to older.
                long yesterdayStartMills = todayStartMills - 1000 * 60 * 60 * 24;

                for (Bookmark bookmark : list) {
                    item = new HistoryItem(bookmark.getId(), bookmark.getTitle(), bookmark.getUrl(), bookmark.getFavicon());
                    // The comparison is strict, so a visit at exactly midnight T falls into
                    // yesterday rather than today.
                    if (bookmark.getDate() > todayStartMills) {
                        todaySection.addSubItem(item);
                    } else if (bookmark.getDate() > yesterdayStartMills) {
                        yesterdaySection.addSubItem(item);
                    } else {
                        olderSection.addSubItem(item);
                    }
                }
            }

        } catch (Exception e) {
            // On any failure the error is logged and whatever was built so far is returned, so
            // sections may be partly filled.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the start of the current day, local midnight in the device's default time zone, in
     * epoch milliseconds.
     */
    private long getTodayMills() {
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.MILLISECOND, 0);
        return ca.getTimeInMillis();
    }

    private void showClearAllHistory() {
        new MaterialDialog.Builder(getActivity())
                .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.history_delete_all_title)
                .content(R.string.history_delete_all_message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Only the confirm button clears; cancel just closes the dialog. The
                        // database is cleared first, then the button is disabled and the adapter's
                        // rows are emptied.
                        if (action == DialogAction.POSITIVE) {
                            BrowserDatabase.getInstance().clearHistory();

                            mClearButton.setEnabled(false);
                            mAdapter.setNewData(null);
                        }
                    }
                })
                .show();
    }

    private void showLongClickMenu(View anchorView, final HistoryItem item, final int position) {
        // A new popup is built on each long press; the field keeps it so onPause can dismiss it.
        mPopupMenu = new ListPopupMenu(getActivity(), anchorView, R.menu.history_edit_menu);
        mPopupMenu.setAnimateItems(false);
        mPopupMenu.setTheme(mNightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        mPopupMenu.setOnItemSelectedListener(new ListPopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int menuPosition, long id) {
                if (id == R.id.bookmark_menu_open_background) {
                    // open in background
                    TabModelSelector tabModel = CoreManager.getInstance().getTabModel();
                    // The tab opens in the background with the current tab as parent, in the same
                    // incognito mode as the current tab.
                    tabModel.openTab(item.url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tabModel.getCurrentTab(), tabModel.isIncognito());
                } else if (id == R.id.bookmark_menu_delete) {
                    // delete
                    BrowserDatabase.getInstance().deleteBookmarkById(item.id);
                    // Removes by the position taken at the long press; the database row is deleted
                    // first, by id, independent of the list.
                    mAdapter.remove(position);
                } else if (id == R.id.bookmark_menu_edit) {
                    // edit
                    BookmarkActions.startEditBookmark(getActivity(), item.id, item.title, item.url, null);
                } else if (id == R.id.bookmark_menu_addto_bookmark) {
                    // add to bookmark
                    BookmarkActions.saveBookmark(getContext(), -1L, item.title, item.url, null);
                } else if (id == R.id.bookmark_menu_addto_speeddial) {
                    // add to speed dial
                    BookmarkActions.addWebsiteShortcut(getContext(), item.title, item.url);
                }

                // The popup is dismissed after any selection, including ids not matched above.
                mPopupMenu.dismiss();
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping the loader is wrapped so that any failure during teardown is only logged.
        try {
            if (mLoadingHistoryThread != null && mLoadingHistoryThread.isAlive()) {
                mLoadingHistoryThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The popup is closed when the fragment pauses, and the field is cleared so the next long
        // press builds a new one.
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }
}
