/*
 * Lists completed downloads and lets the user open, resume, restart or delete them.
 * onActivityCreated builds the list from finished tasks stored in OkDownload's database and wires
 * the click handlers onto a DownloadedAdapter. It also registers the fragment on the app event
 * bus, where onDownloadFinish inserts each task announced with code 1025 at the top. Starting or
 * restarting a task requires a network, and it also registers a notification listener under a tag
 * built from the URL hash. onDestroy undoes the adapter and bus registrations, and the night flag
 * from newInstance picks the theme of the menu and dialog.
 */
package com.vs.browser.downloadprovider.downloaded;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.otto.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.browser.downloadprovider.DownloadNotificationManager;
import com.vs.browser.downloadprovider.DownloadResources;
import com.vs.browser.downloadprovider.settings.DownloadSettings;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;
import com.vs.commonview.base.BaseFragment;
import com.vs.commonview.permission.NetworkUtils;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.io.File;
import java.util.List;

public class FragmentDownloaded extends BaseFragment {

    /**
     * Updates the system notification for a task when notifications are enabled, as read once when
     * the listener is created.
     */
    static class DownloadNotificationListener extends DownloadListener {
        /**
         * Set only when notifications were enabled at construction; every use is guarded by
         * notificationEnabled, so it is never read while null.
         */
        private DownloadNotificationManager notificationManager;
        /**
         * Snapshot of the setting; changing it later does not affect a listener already
         * registered.
         */
        private boolean notificationEnabled;
        private Context context;

        DownloadNotificationListener(Context ctx, Object tag) {
            super(tag);
            this.context = ctx;
            notificationEnabled = DownloadSettings.getInstance().isNotificationEnabled();
            if (notificationEnabled){
                notificationManager = DownloadNotificationManager.getInstance(this.context);
            }
        }

        /**
         * The final Progress goes through the same showProgress call as updates, so the
         * notification ends on the finished state.
         */
        public void handleFinish(File target, Progress progress) {
            if (notificationEnabled) {
                notificationManager.showProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            if (notificationEnabled) {
                notificationManager.showProgress(progress);
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            this.handleFinish(file, progress);
        }

        @Override
        public void onProgress(Progress progress) {
            if (notificationEnabled) {
                notificationManager.showProgress(progress);
            }
        }

        @Override
        public void onRemove(Progress progress) {

        }

        @Override
        public void onStart(Progress progress) {

        }
    }

    /**
     * Shared OkDownload instance, set in onActivityCreated and used when a single task is deleted.
     */
    private OkDownload okDownload;
    /**
     * Read from the "night" argument; picks the dark or light theme for the popup menu and the
     * delete-all dialog.
     */
    private boolean mNightMode;
    /**
     * The last menu shown, kept so onPause can dismiss it.
     */
    private ListPopupMenu mPopupMenu;
    private RecyclerView mRecyclerView;
    private DownloadedAdapter mAdapter;

    /**
     * Queries rows whose status equals FINISH, newest date first, and OkDownload.restore turns
     * those rows into tasks; the status goes in as a string because query arguments are strings.
     */
    private List<DownloadTask> generateData() {

        DownloadManager dbManager = DownloadManager.getInstance();

        return OkDownload.restore(dbManager.query(null, "status=?", new String[]{"" + Progress.FINISH}, null, null, "date DESC", null));
    }

    private void initAdapter() {

        mAdapter = new DownloadedAdapter(mContext, DownloadResources.DownloadLayouts.item_file_download);

        // Tells RecyclerView that adapter changes never change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Data is set after the adapter is attached; the empty view set next appears while the
        // list has no items.
        mAdapter.setNewData(generateData());

        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(DownloadResources.DownloadLayouts.empty_file_download, null));
    }

    private void initEvents() {

        // Row tap: a finished task opens its file; otherwise a loading task is paused and any
        // other task is started. The bounds check makes a stale position, e.g. one left over from
        // a delete, do nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                List<DownloadTask> tasks = mAdapter.getData();

                if (position >= 0 && position < tasks.size()) {
                    DownloadTask task = tasks.get(position);

                    if (task.progress.status == Progress.FINISH) {
                        DownloadFileUtils.openFile(mActivity, task.progress.filePath);
                    } else {
                        if (task.progress.status == Progress.LOADING) {
                            task.pause();
                        } else {
                            startDownload(task);
                        }
                    }
                }
            }
        });

        // Fires for the state icon wired in DownloadedAdapter.bindTask: it pauses a loading task
        // and starts any other task, with no open-file case.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                List<DownloadTask> tasks = mAdapter.getData();

                if (position >= 0 && position < tasks.size()) {
                    DownloadTask task = tasks.get(position);
                    if (task.progress.status == Progress.LOADING) {
                        task.pause();
                    } else {
                        startDownload(task);
                    }
                }
            }
        });

        // Returns true even for an out-of-range position, so the long press is always consumed.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                List<DownloadTask> tasks = mAdapter.getData();

                if (position >= 0 && position < tasks.size()) {
                    DownloadTask task = tasks.get(position);
                    // The position captured here is reused later, when a menu item is picked.
                    showLongClickMenu(view, task, position);
                }

                return true;
            }
        });
    }

    private void initViews() {
        // Must run before initAdapter, which attaches the adapter to this view.
        mRecyclerView = (RecyclerView) mRootView.findViewById(android.R.id.list);
    }

    /**
     * The night flag travels in the arguments and is read back in onCreate, defaulting to false.
     */
    public static FragmentDownloaded newInstance(boolean night) {

        Bundle args = new Bundle();
        args.putBoolean("night", night);

        FragmentDownloaded fragmentDownloaded  = new FragmentDownloaded();
        fragmentDownloaded.setArguments(args);

        return fragmentDownloaded;
    }

    /**
     * Does nothing without a network. restart begins the task anew, then a notification listener
     * is added under the decimal string of the URL's hashCode. Any exception is only printed.
     */
    private void restartDownload(DownloadTask task) {
        try {
            if (NetworkUtils.isNetworkAvailable(mActivity)) {

                task.restart();
                task.register(new DownloadNotificationListener(mContext, "" + task.progress.url.hashCode()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showDeleteAllDialog(){
        new MaterialDialog.Builder(getActivity())
                .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(DownloadResources.DownloadStrings.download_delete_all_title)
                .content(DownloadResources.DownloadStrings.download_delete_all_message)
                .negativeText(DownloadResources.DownloadStrings.cancel)
                .positiveText(DownloadResources.DownloadStrings.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the confirm button acts; the other buttons do nothing here.
                        if(which == DialogAction.POSITIVE) {

                            // The setting is read once for the whole loop; the manager is fetched
                            // even when notifications are off, but it is used only when they are
                            // on.
                            boolean notificationEnabled = DownloadSettings.getInstance().isNotificationEnabled();
                            DownloadNotificationManager notificationManager = DownloadNotificationManager.getInstance(mContext);

                            for(DownloadTask task : mAdapter.getData()) {
                                // true asks OkDownload to delete the downloaded file as well as
                                // the task.
                                task.remove(true);

                                if(notificationEnabled) {
                                    notificationManager.cancelNotification(task.progress);
                                }
                            }

                            // Empties the list after every task is removed, so the empty view
                            // shows.
                            mAdapter.setNewData(null);
                        }
                    }
                }).show();
    }

    private void showLongClickMenu(final View view, final DownloadTask task, final int pos) {
        mPopupMenu = new ListPopupMenu(getActivity(), view, DownloadResources.DownloadMenus.download_edit_menu);

        mPopupMenu.setAnimateItems(false);
        mPopupMenu.setTheme(mNightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        mPopupMenu.setOnItemSelectedListener(new ListPopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, long id) {
                // Removes the row first, then the task together with its file, then OkDownload's
                // entry for the tag. If one step throws, the steps after it are skipped and the
                // error is only printed.
                if (id == DownloadResources.DownloadIds.download_menu_delete) {
                    try {
                        mAdapter.remove(pos);

                        task.remove(true);
                        okDownload.removeTask(task.progress.tag);

                        if(DownloadSettings.getInstance().isNotificationEnabled())
                            DownloadNotificationManager.getInstance(mContext).cancelNotification(task.progress);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (id == DownloadResources.DownloadIds.download_menu_redownload) {
                    try {
                        restartDownload(task);
                        // Redraws the row at the captured position so it reflects the restarted
                        // task.
                        mAdapter.notifyItemChanged(pos);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (id == DownloadResources.DownloadIds.download_menu_delete_all) {
                    showDeleteAllDialog();
                }

                // Closes the menu after any choice, including delete-all, whose dialog is separate
                // from the menu.
                mPopupMenu.dismiss();
            }
        });

        mPopupMenu.show();
    }

    /**
     * Same as restartDownload, except that start continues the task where restart begins it anew.
     */
    private void startDownload(DownloadTask task) {
        try {
            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                task.start();
                task.register(new DownloadNotificationListener(mContext, "" + task.progress.url.hashCode()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // Inflates the layout whose list view initViews looks up by android.R.id.list.
        return inflater.inflate(DownloadResources.DownloadLayouts.fragment_downloaded, container, false);
    }

    /**
     * Order matters: the view must exist before the adapter, and the adapter must exist before its
     * listeners and before bus registration, since onDownloadFinish writes to mAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        okDownload =  OkDownload.getInstance();

        initViews();
        initAdapter();
        initEvents();

        AppState.getInstance().register(this);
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

        // Removes the row listeners the adapter keyed by progress tag, from every OkDownload task,
        // so no callback reaches holders of this destroyed view; listeners under any other tag
        // stay.
        mAdapter.unregisterAll();
        AppState.getInstance().unregister(this);
    }

    /**
     * Otto calls this for each posted TaggedValue. The value must be a DownloadTask; any other
     * type throws inside the try and is only printed.
     */
    @Subscribe
    public void onDownloadFinish(TaggedValue value) {
        // 1025: event code for a finished download
        if(value.getCode() == 1025) {
            try {
                DownloadTask task = (DownloadTask)value.getValue();
                // Inserting at position 0 keeps the newest-first order that generateData uses.
                mAdapter.addData(0, task);
                mRecyclerView.smoothScrollToPosition(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses and drops any open menu, so it does not outlive the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }
}
