/*
 * Lists saved bookmarks and lets the user open, edit, delete or multi-select them. Once the host
 * activity exists, onActivityCreated finds the bottom bar buttons, wires their clicks, loads every
 * bookmark from the database into a BookmarkAdapter and registers on the app event bus. A row tap
 * opens its URL in normal mode or toggles its tick in edit mode. Ticked rows gather in
 * mDeleteDatas, and the delete button removes them from both the database and the list. A long
 * press shows a per-row popup menu, and bus events with code 513 copy edited titles and URLs back
 * into matching rows.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.squareup.otto.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.IntentUtils;
import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookmark extends Fragment implements View.OnClickListener {
    private View mRootView;
    private RecyclerView mRecyclerView;
    /**
     * Read from the "night" argument in onCreate, then passed to the adapter and used to pick the
     * popup menu theme.
     */
    private boolean mNightMode;
    /**
     * Mirrors the adapter's edit flag, and the click and long-press handlers branch on it.
     */
    private boolean mEditMode;
    private BookmarkAdapter mAdapter;

    /**
     * Found in the host activity rather than in mRootView, so both button groups live outside this
     * fragment's own layout.
     */
    private View mBottombarLayout;
    private View mBookmarkEditLayout;
    private View mBookmarkNormalLayout;
    private Button mDeleteButton;
    private Button mCancelButton;
    private Button mLeftButton;
    private Button mEditButton;
    private ListPopupMenu mPopupMenu;

    // 所有需要删除的item
    protected ArrayList<BookmarkItem> mDeleteDatas = new ArrayList<>();

    /**
     * Night mode travels in the arguments bundle, so a fragment the system recreates still gets it
     * back.
     */
    public static FragmentBookmark newInstance(boolean nightMode) {
        Bundle args = new Bundle();
        args.putBoolean("night", nightMode);
        FragmentBookmark fragment = new FragmentBookmark();
        fragment.setArguments(args);
        return fragment;
    }

    private void initEvents() {
        mCancelButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
    }

    private void initViews() {
        mRecyclerView = mRootView.findViewById(android.R.id.list);
        // This lookup needs getActivity(), which is why initViews runs from onActivityCreated and
        // not from onCreateView.
        mBottombarLayout = getActivity().findViewById(R.id.bottombar);

        mBookmarkEditLayout = mBottombarLayout.findViewById(R.id.bookmark_edit_layout);
        mDeleteButton = mBookmarkEditLayout.findViewById(R.id.delete);
        mCancelButton = mBookmarkEditLayout.findViewById(R.id.cancel);

        mBookmarkNormalLayout = mBottombarLayout.findViewById(R.id.bookmark_normal_layout);
        mLeftButton = mBookmarkNormalLayout.findViewById(R.id.left_button);
        mEditButton = mBookmarkNormalLayout.findViewById(R.id.edit);
    }

    /**
     * Maps each database bookmark to a row item. A null list from the database gives an empty
     * list, so the empty view shows and the edit button starts disabled.
     */
    private ArrayList<BookmarkItem> generateData() {
        ArrayList<BookmarkItem> generateItems = new ArrayList<>();
        ArrayList<Bookmark> bookmarks = BrowserDatabase.getInstance().getAllBookmarks();
        if (bookmarks != null) {
            for (Bookmark bookmark : bookmarks) {
                generateItems.add(new BookmarkItem(bookmark.getId(), bookmark.getTitle(), bookmark.getUrl(), bookmark.getFavicon()));
            }
        }
        return generateItems;
    }

    private void initAdapter() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BookmarkAdapter(getContext(), R.layout.item_bookmark);
        mAdapter.setNightMode(mNightMode);
        // Binding to the RecyclerView is what lets getViewByPosition find row views later in the
        // click handlers.
        mAdapter.bindToRecyclerView(mRecyclerView);
        final ArrayList<BookmarkItem> items = generateData();
        mAdapter.setNewData(items);

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_bookmark, null);
        mAdapter.setEmptyView(emptyView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BookmarkItem> bookmarkItems = mAdapter.getData();
                // Positions outside the current data are ignored, for example a row that was just
                // removed.
                if (position < 0 || position >= bookmarkItems.size()) return;
                BookmarkItem item = bookmarkItems.get(position);
                if (mEditMode) {
                    // In edit mode a row tap flips the visible checkbox by hand, copies the new
                    // state onto item.selected and adds or removes the item in the delete list.
                    // The label then shows the new count: ticking two rows shows 2 and enables the
                    // button.
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) adapter.getViewByPosition(position, R.id.checkbox);
                    boolean check = !checkBox.isChecked();
                    checkBox.setChecked(check);
                    item.selected = check;
                    if (check) {
                        mDeleteDatas.add(item);
                    } else {
                        mDeleteDatas.remove(item);
                    }
                    setDeleteButtonText(mDeleteDatas.size());
                } else {
                    String url = item.url;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http")) {
                            IntentUtils.openUrl(getContext(), url, false);
                        } else if (url.startsWith("file://") || url.startsWith("content://")) {
                            IntentUtils.openUrl(getContext(), "v://" + url, false);
                        }
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning false in edit mode leaves the long press unconsumed, so no menu
                // appears while the user is selecting.
                if (mEditMode) {
                    return false;
                }
                List<BookmarkItem> bookmarkItems = mAdapter.getData();
                if (position < bookmarkItems.size()) {
                    BookmarkItem item = bookmarkItems.get(position);
                    showLongClickMenu(view, item, position);
                    return true;
                }
                return false;
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<BookmarkItem> bookmarkItems = mAdapter.getData();
                if (position < bookmarkItems.size()) {
                    BookmarkItem item = bookmarkItems.get(position);
                    int viewId = view.getId();
                    // Here the checkbox has already toggled itself on the tap, so its current
                    // state is read rather than flipped.
                    if (viewId == R.id.checkbox) {
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) adapter.getViewByPosition(position, R.id.checkbox);
                        item.selected = checkBox.isChecked();
                        if (item.selected) {
                            mDeleteDatas.add(item);
                        } else {
                            mDeleteDatas.remove(item);
                        }
                        setDeleteButtonText(mDeleteDatas.size());
                    } else if (viewId == R.id.edit) {
                        // The edit icon opens the bookmark editor with the item's id, title and
                        // URL.
                        BookmarkActions.startEditBookmark(getActivity(), item.bookmarkId, item.title, item.url, null);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // With no bookmarks there is nothing to edit, so the edit button starts disabled.
        mEditButton.setEnabled(!items.isEmpty());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation. A reused view is first detached from its
        // old parent, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNightMode = getArguments().getBoolean("night", false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initEvents needs the buttons found by initViews, and initAdapter needs
        // mRecyclerView and mEditButton.
        initViews();
        initEvents();
        initAdapter();
        // This registration is paired with the unregister in onDestroy.
        AppState.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onBookmarkEditChanged(TaggedValue taggedValue) {
        int code = taggedValue.getCode();
        // 只处理书签编辑事件
        if (code != 513) {
            return;
        }
        // The value of such an event is cast to BookmarkItem, so senders must put one there.
        BookmarkItem target = (BookmarkItem) taggedValue.getValue();

        List<BookmarkItem> bookmarkItems = mAdapter.getData();
        int size = bookmarkItems.size();
        // 遍历并更新
        for (int index = 0; index < size; index++) {
            BookmarkItem outItem = bookmarkItems.get(index);
            // Rows are matched by bookmarkId. The first match gets the new title and URL and only
            // that row is refreshed. An unknown id changes nothing.
            if (outItem.bookmarkId == target.bookmarkId) {
                outItem.title = target.title;
                outItem.url = target.url;
                mAdapter.notifyItemChanged(index);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mEditButton) {
            // set bottombar bookmark edit mode
            enableEditMode(true);
        } else if (v == mDeleteButton) {
            List<BookmarkItem> bookmarkItems = mAdapter.getData();
            // Each ticked item is deleted from the database by id and removed from the adapter's
            // backing list, and one full refresh then redraws the list.
            for (BookmarkItem item : mDeleteDatas) {
                // 从数据库中删除
                BrowserDatabase.getInstance().deleteBookmarkById(item.bookmarkId);
                bookmarkItems.remove(item);
            }
            mAdapter.notifyDataSetChanged();
            // Leaving edit mode also empties the selection that was just deleted.
            enableEditMode(false);
        } else if (v == mCancelButton) {
            // reset bottombar to normal mode
            enableEditMode(false);
        }
    }

    private void setDeleteButtonText(int count) {
        String s = getResources().getString(R.string.bookmark_delete);
        // The bookmark_delete string is a format pattern that takes the count, and a count of 0
        // also disables the button.
        String text = String.format(s, count);
        mDeleteButton.setText(text);
        mDeleteButton.setEnabled(count > 0);
    }

    private void showLongClickMenu(View view, final BookmarkItem item, final int index) {
        View anchorView = view.findViewById(R.id.favicon);
        // A new popup is built on every long press and kept in mPopupMenu, so onPause can dismiss
        // it.
        mPopupMenu = new ListPopupMenu(getActivity(), anchorView, R.menu.bookmark_edit_menu);
        mPopupMenu.setAnimateItems(false);
        mPopupMenu.setTheme(mNightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        mPopupMenu.setOnItemSelectedListener(new ListPopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, long id) {
                if (id == R.id.bookmark_menu_open_background) {
                    CoreManager coreManager = CoreManager.getInstance();
                    TabModelSelector tabModel = coreManager.getTabModel();
                    // Opens the bookmark in a background tab launched from the current tab,
                    // keeping the current incognito state.
                    tabModel.openTab(item.url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND,
                            tabModel.getCurrentTab(), tabModel.isIncognito());
                } else if (id == R.id.bookmark_menu_delete) {
                    BrowserDatabase.getInstance().deleteBookmarkById(item.bookmarkId);
                    // Removes the row at the position captured when the menu opened.
                    mAdapter.remove(index);
                } else if (id == R.id.bookmark_menu_edit) {
                    BookmarkActions.startEditBookmark(getActivity(), item.bookmarkId, item.title, item.url, null);
                } else if (id == R.id.bookmark_menu_addto_speeddial) {
                    BookmarkActions.addWebsiteShortcut(getContext(), item.title, item.url);
                }
                // Every menu choice closes the menu, including ids not handled above.
                mPopupMenu.dismiss();
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause stops the popup from staying up after the screen is no longer
        // visible.
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    /**
     * Switching mode swaps the two bottom bar groups and refreshes all rows through the adapter.
     * It locks page switching in the host while editing and unlocks it afterwards, so the host
     * must be a BookmarkHistoryActivity. Both paths end with an empty selection and a count of 0
     * on the delete button.
     */
    public void enableEditMode(boolean enable) {
        if (enable) {
            mBookmarkEditLayout.setVisibility(View.VISIBLE);
            mBookmarkNormalLayout.setVisibility(View.GONE);
            mEditMode = true;
            mAdapter.setEditMode(true);
            ((BookmarkHistoryActivity) getActivity()).setPageSwitchingEnabled(false);
            // Each edit session starts with nothing selected, because leaving edit mode already
            // reset the ticks of the last selection.
            mDeleteDatas.clear();
            setDeleteButtonText(0);
        } else {
            mBookmarkEditLayout.setVisibility(View.GONE);
            mBookmarkNormalLayout.setVisibility(View.VISIBLE);
            mEditMode = false;
            mAdapter.setEditMode(false);
            ((BookmarkHistoryActivity) getActivity()).setPageSwitchingEnabled(true);
            // The rows' ticks go with the selection.
            for (BookmarkItem item : mDeleteDatas) {
                item.selected = false;
            }
            mDeleteDatas.clear();
            setDeleteButtonText(0);
        }
    }

    public boolean isEditMode() {
        return mEditMode;
    }
}
