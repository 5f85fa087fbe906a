/*
 * Shows unfinished downloads from the download database as a list and lets the user start, pause,
 * restart, open or delete them. onCreate reads the night-mode flag that newInstance stored.
 * onActivityCreated then fetches the OkDownload singleton and runs initViews, initAdapter and
 * initEvents in that order, because the adapter needs the RecyclerView and the listeners need the
 * adapter. The list holds tasks restored from every Progress row whose status is not FINISH. A
 * click pauses or starts a task, and a long click opens a menu to delete, redownload or delete
 * all. Each task started here gets a DownloadTaskListener, which mirrors progress into
 * notifications when the setting allows and opens the file when it finishes.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.vs.base.log.Logger;
import com.vs.browser.downloadprovider.DownloadNotificationManager;
import com.vs.browser.downloadprovider.DownloadResources;
import com.vs.browser.downloadprovider.settings.DownloadSettings;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;
import com.vs.commonview.base.BaseFragment;
import com.vs.commonview.permission.NetworkUtils;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.io.File;
import java.util.List;

public class FragmentDownloading extends BaseFragment {

    /**
     * The adapter's data list is what every click handler indexes into, so positions are checked
     * against its size before use.
     */
    private DownloadingAdapter mAdapter;
    /**
     * Left null if OkDownload.getInstance throws in onActivityCreated, which is why the delete
     * menu checks it before calling removeTask.
     */
    private OkDownload okDownload;
    /**
     * Replaced on each long click and kept so that onPause can dismiss a menu that is still open.
     */
    private ListPopupMenu mPopupMenu;

    private RecyclerView mRecyclerView;

    /**
     * Chooses the dark or light theme for both the delete-all dialog and the popup menu.
     */
    private boolean mNightMode;

    // Reports progress to the notification manager (when enabled) and opens the file once finished
    static class DownloadTaskListener extends DownloadListener {

        /**
         * Set only when notifications were enabled at construction and null otherwise, so every
         * use is guarded by notificationEnabled.
         */
        private DownloadNotificationManager notificationManager;
        /**
         * Read once in the constructor, so a later change to the setting does not reach a listener
         * that is already registered.
         */
        private boolean notificationEnabled;
        private Context appContext;

        /**
         * The tag is passed up to DownloadListener. Callers here build it as the string form of
         * the URL's hashCode, as in "" + url.hashCode().
         */
        DownloadTaskListener(Context appContext, Object tag) {
            super(tag);
            this.appContext = appContext;
            DownloadSettings settings = DownloadSettings.getInstance();
            notificationEnabled = settings.isNotificationEnabled();
            if (notificationEnabled) {
                notificationManager = DownloadNotificationManager.getInstance(this.appContext);
            }
        }

        /**
         * Pushes the final progress to the notification first, then opens the file by its absolute
         * path with the application context.
         */
        public void onFileDownloaded(File file, Progress progress) {
            if (notificationEnabled) {
                notificationManager.showProgress(progress);
            }

            DownloadFileUtils.openFile(appContext, file.getAbsolutePath());
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            if (notificationEnabled) {
                notificationManager.showProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            if (notificationEnabled) {
                notificationManager.showProgress(progress);
            }

            Logger.logError("onError fileName=%s, exception=%s", progress.fileName, progress.exception.toString());
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Finishing and being downloaded are handled the same way.
            onFileDownloaded(file, progress);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * Keeps rows whose status differs from FINISH, with the constant bound as a string argument,
     * and orders them newest date first. OkDownload.restore then turns those Progress rows back
     * into DownloadTask objects.
     */
    private List<DownloadTask> generateData() {
        List<Progress> listBeans = DownloadManager.getInstance().query(null, "status not in(?)", new String[]{Progress.FINISH + ""}, null, null, "date DESC", null);
        return OkDownload.restore(listBeans);
    }

    private void initAdapter() {
        // Must run after initViews, because mRecyclerView is read a few lines below.
        mAdapter = new DownloadingAdapter(mContext, DownloadResources.DownloadLayouts.item_file_download);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setNewData(generateData());
        // Shown whenever the adapter's list is empty, for example at first load with no pending
        // downloads or after delete all.
        View emptyView = LayoutInflater.from(getContext()).inflate(DownloadResources.DownloadLayouts.empty_file_download, null);
        mAdapter.setEmptyView(emptyView);
    }

    private void initEvents() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<DownloadTask> tasks = mAdapter.getData();
                // Ignores positions outside the current list, such as a click that arrives after
                // the list has shrunk.
                if (position < 0 || position >= tasks.size()) return;
                DownloadTask task = tasks.get(position);
                // A finished task opens its file and a loading task pauses. Any other status goes
                // to startDownload, which does nothing when there is no network.
                if (task.progress.status == Progress.FINISH) {
                    DownloadFileUtils.openFile(mActivity, task.progress.filePath);
                } else if (task.progress.status == Progress.LOADING) {
                    task.pause();
                } else {
                    startDownload(task);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<DownloadTask> tasks = mAdapter.getData();
                if (position < 0 || position >= tasks.size()) return;
                DownloadTask task = tasks.get(position);
                // A child-view click never opens the file: a loading task pauses and every other
                // status, FINISH included, goes to startDownload.
                if (task.progress.status == Progress.LOADING) {
                    task.pause();
                } else {
                    startDownload(task);
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List<DownloadTask> tasks = mAdapter.getData();
                // Only the upper bound is checked here. The handler returns true either way,
                // reporting the long press as handled.
                if (position < tasks.size()) {
                    final DownloadTask task = tasks.get(position);
                    showLongClickMenu(view, task, position);
                }
                return true;
            }
        });
    }

    private void initViews() {
        // Looks up android.R.id.list inside the layout that createRootView inflated.
        mRecyclerView = (RecyclerView) mRootView.findViewById(android.R.id.list);
    }

    /**
     * The flag is stored under "night", the same key onCreate reads back with a default of false.
     */
    public static FragmentDownloading newInstance(boolean nightMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("night", nightMode);
        FragmentDownloading fragment = new FragmentDownloading();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calls restart rather than start. It runs only when the network is available and otherwise
     * does nothing, and the listener is registered after the restart. Any exception is printed and
     * swallowed.
     */
    private void restartDownload(DownloadTask task) {
        try {
            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                task.restart();
                task.register(new DownloadTaskListener(mContext, "" + task.progress.url.hashCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the user confirms, every task in the adapter is removed, its notification is cancelled
     * if notifications are enabled, and the list is cleared last.
     */
    private void showDeleteAllDialog() {
        new MaterialDialog.Builder(getActivity())
		        .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                .title(DownloadResources.DownloadStrings.download_delete_all_title)
                .content(DownloadResources.DownloadStrings.download_delete_all_message)
                .negativeText(DownloadResources.DownloadStrings.cancel)
                .positiveText(DownloadResources.DownloadStrings.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Any button other than the positive one, including cancel, closes the
                        // dialog without changing anything.
                        if (which!= DialogAction.POSITIVE) return;
                        boolean notificationEnabled = DownloadSettings.getInstance().isNotificationEnabled();
                        // Fetched even when notifications are disabled, but used only when
                        // notificationEnabled is true.
                        DownloadNotificationManager notificationManager = DownloadNotificationManager.getInstance(mContext);

                        for (DownloadTask task : mAdapter.getData()) {
                            task.remove(true);
                            if (notificationEnabled) {
                                notificationManager.cancelNotification(task.progress);
                            }
                        }

                        // Empties the adapter's list, so the empty view from initAdapter takes its
                        // place.
                        mAdapter.setNewData(null);
                    }
                }).show();
    }

    /**
     * The position and task are captured when the menu opens. Delete removes the row, the task,
     * the OkDownload entry and the notification inside one try, so an exception skips the steps
     * after it.
     */
    private void showLongClickMenu(View view, final DownloadTask task, final int position) {
        mPopupMenu = new ListPopupMenu(getActivity(), view, DownloadResources.DownloadMenus.download_edit_menu);
        mPopupMenu.setAnimateItems(false);
        mPopupMenu.setTheme(mNightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        mPopupMenu.setOnItemSelectedListener(new ListPopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int menuPosition, long id) {
                if (id == DownloadResources.DownloadIds.download_menu_delete) {
                    try {
                        // Checks the captured position against a list that may have shrunk since
                        // the menu opened; the task is still removed even if the row is not.
                        if (position < mAdapter.getData().size()) {
                            mAdapter.remove(position);
                        }
                        task.remove(true);

                        if (okDownload != null) {
                            okDownload.removeTask(task.progress.tag);
                        }
                        if (DownloadSettings.getInstance().isNotificationEnabled()) {
                            DownloadNotificationManager.getInstance(mContext).cancelNotification(task.progress);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else if (id == DownloadResources.DownloadIds.download_menu_redownload){
                    try {
                        restartDownload(task);
                        // Redraws the row even when restartDownload did nothing for lack of
                        // network.
                        mAdapter.notifyItemChanged(position);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else if (id == DownloadResources.DownloadIds.download_menu_delete_all) {
                    showDeleteAllDialog();
                }

                // Runs after every choice, including ids that match none of the branches.
                mPopupMenu.dismiss();
            }
        });
        mPopupMenu.show();
    }

    /**
     * Same flow as restartDownload but calls start: it needs the network, registers a listener
     * tagged with the URL's hashCode, and swallows exceptions.
     */
    private void startDownload(DownloadTask task) {
        try {
            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                task.start();
                task.register(new DownloadTaskListener(mContext, "" + task.progress.url.hashCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DownloadResources.DownloadLayouts.fragment_downloaded, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Caught so that a failure only leaves okDownload null and the views are still set up
            // below.
            okDownload = OkDownload.getInstance();
        }catch(Exception e){
            e.printStackTrace();
        }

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
        // Releases the adapter's registrations when the fragment is destroyed.
        mAdapter.unregisterAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses and drops any open menu so that it does not outlive the visible fragment.
        if(mPopupMenu != null){
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }
}
