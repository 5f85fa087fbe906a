package com.vs.browser.downloadprovider.offline;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vs.a.util.FileUtils;
import com.vs.a.util.IntentUtils;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.downloadprovider.DownloadResources;
import com.vs.commonview.base.BaseFragment;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.io.File;
import java.util.List;

public class FragmentOfflinePage extends BaseFragment {

    private OfflinePageAdapter mAdapter;
    private ListPopupMenu mPopupMenu;

    private RecyclerView mRecyclerView;

    private boolean mNightMode;

    private List<OfflinePage> generateData() {
        // Returns whatever the database's loadOfflinePages gives; the row order comes from there.
        return DataProvider.getInstance().getDatabase().loadOfflinePages();
    }

    private void initAdapter() {
        mAdapter = new OfflinePageAdapter(mContext, DownloadResources.DownloadLayouts.item_offline_page);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setNewData(generateData());
        // Reuses the download empty layout, shown while the list is empty, including after delete
        // all.
        View emptyView = LayoutInflater.from(getContext()).inflate(DownloadResources.DownloadLayouts.empty_file_download, null);
        mAdapter.setEmptyView(emptyView);
    }

    private void initEvents() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<OfflinePage> offlinePages = mAdapter.getData();
                // Ignores positions outside the current list.
                if (position < 0 || position >= offlinePages.size()) return;
                OfflinePage offlinePage = offlinePages.get(position);
                String filePath = offlinePage.getFilePath();
                // If the file is gone, the click does nothing and the row stays.
                if(FileUtils.exists(filePath)){
                    try {
                        IntentUtils.openUrl(mContext, "v://" + Uri.fromFile(new File(filePath)).toString(), false);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the activity finishes even when openUrl throws.
                    mActivity.finish();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List<OfflinePage> offlinePages = mAdapter.getData();
                // Both bounds are checked before the menu opens. The handler returns true even for
                // an out-of-range position.
                if (position >= 0 && position < offlinePages.size()) {
                    final OfflinePage offlinePage = offlinePages.get(position);
                    showLongClickMenu(view, offlinePage, position);
                }
                return true;
            }
        });
    }

    private void initViews() {
        // Looks up android.R.id.list inside the layout inflated by createRootView.
        mRecyclerView = (RecyclerView) mRootView.findViewById(android.R.id.list);
    }

    /**
     * Stored under "night", the key onCreate reads back with a default of false.
     */
    public static FragmentOfflinePage newInstance(boolean nightMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("night", nightMode);
        FragmentOfflinePage fragment = new FragmentOfflinePage();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On confirmation, clears the adapter, then the database table, then deletes each page file by
     * its path.
     */
    private void showDeleteAllDialog() {
        new MaterialDialog.Builder(getActivity())
		        .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(DownloadResources.DownloadStrings.download_delete_all_title)
                .content(DownloadResources.DownloadStrings.download_delete_all_offline_message)
                .negativeText(DownloadResources.DownloadStrings.cancel)
                .positiveText(DownloadResources.DownloadStrings.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel or any other button leaves everything as it is.
                        if (which != DialogAction.POSITIVE) return;

                        // keep the current pages, setNewData(null) replaces the adapter's list
                        List<OfflinePage> offlinePages = mAdapter.getData();
                        mAdapter.setNewData(null);
                        // The rows are cleared before the files are deleted, so a file that fails
                        // to delete no longer has a row pointing to it.
                        DataProvider.getInstance().getDatabase().clearOfflinePages();

                        for (OfflinePage offlinePage : offlinePages) {
                            FileUtils.delete(offlinePage.getFilePath());
                        }
                    }
                }).show();
    }

    private void showLongClickMenu(View view, final OfflinePage offlinePage, final int position) {

        // A new menu is built on every long click and stored so that the selection handler can
        // dismiss it.
        mPopupMenu = new ListPopupMenu(getActivity(), view, DownloadResources.DownloadMenus.offline_edit_menu);
        mPopupMenu.setAnimateItems(false);
        mPopupMenu.setTheme(mNightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        mPopupMenu.setOnItemSelectedListener(new ListPopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int menuPosition, long id) {
                if (id == DownloadResources.DownloadIds.download_menu_delete) {
                    // Uses the position captured when the menu opened, not the menu's own
                    // menuPosition; removal order is adapter, database, then file.
                    mAdapter.remove(position);
                    DataProvider.getInstance().getDatabase().deleteOfflinePage(offlinePage);
                    FileUtils.delete(offlinePage.getFilePath());
                } else if (id == DownloadResources.DownloadIds.download_menu_delete_all) {
                    showDeleteAllDialog();
                }

                // Dismisses the menu after any selection, including ids that match neither branch.
                mPopupMenu.dismiss();
            }
        });
        mPopupMenu.show();
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the offline page layout without attaching it; the base class attaches it.
        return inflater.inflate(DownloadResources.DownloadLayouts.fragment_offline_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initAdapter();
        initEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNightMode = getArguments().getBoolean("night", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
