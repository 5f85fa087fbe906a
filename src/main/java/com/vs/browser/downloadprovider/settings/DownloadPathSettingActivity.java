/*
 * Lets the user pick the folder downloads are saved to, either by browsing directories under
 * internal storage or by accepting an app-specific folder on the first external volume. The screen
 * switches between a normal layout (storage choices plus the current path) and a list layout whose
 * RecyclerView shows the subfolders of one directory. mFolderPaths acts as a navigation stack:
 * opening internal storage pushes the root, each item click pushes the tapped folder, and back or
 * a title tap pops one level. The save button takes the top entry. When started with forDialog
 * set, a successful choice posts TaggedValue(1027) on AppState and finishes the activity.
 */
package com.vs.browser.downloadprovider.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.FileUtils;
import com.vs.a.util.StatusBarUtils;
import com.vs.a.util.StorageUtils;
import com.vs.a.util.StorageUtils.StorageVolumeInfo;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.R;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Download path setting
 */
public class DownloadPathSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private View mRootView;
    private View mToolbar;
    private TextView mTitle;

    private View mFilePathNormalLayout;
    private View mInternalStorageLayout;
    private TextView mDefaultDownloadPath;
    private View mExternalStorageLayout;
    private TextView mExternalStorageTitle;

    private View mFilePathListLayout;
    private TextView mBtnSavePath;
    private RecyclerView mRecyclerView;
    private FolderAdapter mAdapter;

    private boolean mNightMode;
    /**
     * Stack of folders entered in the list layout, root first. Its top is the folder currently
     * listed and the one that gets saved; an empty stack means the normal layout is showing.
     */
    private ArrayList<FolderPath> mFolderPaths = new ArrayList<FolderPath>();

    /**
     * Set from the "forDialog" extra. When true, a successful choice also posts event 1027 and
     * closes this screen instead of returning to the normal layout.
     */
    private boolean mForDialog;

    /**
     * Starts the screen in the usual mode; without the "forDialog" extra, onCreate reads it as
     * false.
     */
    public static void startActivity(Context context, boolean nightMode) {
        Intent intent = new Intent(context, DownloadPathSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    /**
     * Variant for callers that want the event posted and the screen closed once a folder is
     * chosen.
     */
    public static void startActivity(Context context, boolean nightMode, boolean forDialog) {
        Intent intent = new Intent(context, DownloadPathSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        intent.putExtra("forDialog", forDialog);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_path_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before events, the adapter and the text updates touch them.
        initViews();
        initEvents();
        initAdapter();
        updateExternalStorage();
        // Shows the path DownloadSettings currently reports, which falls back to the storage
        // download directory when none is stored.
        updateDefaultDownloadPath(DownloadSettings.getInstance().getDownloadPath());

        Intent intent = getIntent();
        mForDialog = intent.getBooleanExtra("forDialog", false);
        mNightMode = intent.getBooleanExtra("nightMode", false);
        // The extras are applied only after the views exist, because setNightMode recolours the
        // toolbar, root and save button.
        setNightMode(mNightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        mRootView = findViewById(R.id.root_layout);
        mToolbar = findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.download_path_settings);

        mFilePathNormalLayout = mRootView.findViewById(R.id.file_path_normal_layout);
        mInternalStorageLayout = mRootView.findViewById(R.id.internal_storage_layout);
        mDefaultDownloadPath = (TextView) mRootView.findViewById(R.id.default_download_path);

        mExternalStorageLayout = mRootView.findViewById(R.id.external_storage_layout);
        mExternalStorageTitle = (TextView) mRootView.findViewById(R.id.title_external);

        mFilePathListLayout = mRootView.findViewById(R.id.file_path_list_layout);
        mBtnSavePath = (TextView) mRootView.findViewById(R.id.save_path);
        mRecyclerView = (RecyclerView) mRootView.findViewById(android.R.id.list);
    }

    private void initEvents() {
        mTitle.setOnClickListener(this);
        mInternalStorageLayout.setOnClickListener(this);
        mExternalStorageLayout.setOnClickListener(this);
        mBtnSavePath.setOnClickListener(this);
    }

    private void initAdapter() {
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FolderAdapter(R.layout.item_file_folder);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a folder reloads the list with its children, shows its name as the title and
        // pushes it, so the stack top always matches the listed folder.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<FolderPath> datas = adapter.getData();
                // Guards against a position that no longer fits the current data.
                if (position < datas.size()) {
                    FolderPath data = datas.get(position);
                    // update
                    updateAdapterData(data);
                    updateTitle(data.name);

                    mFolderPaths.add(data);
                }
            }
        });
    }

    /**
     * Lists the top-level folders of primary external storage under the internal storage label and
     * makes that root the first stack entry. If storage is not mounted, the adapter and stack stay
     * as they were, while the caller still switches to the list layout.
     */
    private void openInternalStoragePath() {
        if (StorageUtils.isExternalStorageMounted()) {
            String name = mContext.getString(R.string.internal_storage);
            String path = StorageUtils.getExternalStorageDirectory();
            FolderPath fp = new FolderPath(name, path);
            ArrayList<FolderPath> paths = getChildPathList(fp);
            mAdapter.setNewData(paths);

            mFolderPaths.add(fp);
            updateTitle(name);
        }
    }

    /**
     * Builds the visible subdirectories of fp.path, sorted by name. It never returns null: an
     * empty path, a missing or non-directory path, or a null result from listFiles() all yield an
     * empty list, so callers can hand the result straight to the adapter.
     */
    private static ArrayList<FolderPath> getChildPathList(FolderPath fp) {
        ArrayList<FolderPath> paths = null;
        if (!TextUtils.isEmpty(fp.path)) {
            File root = new File(fp.path);
            if (root.exists() && root.isDirectory()) {
                final File[] files = root.listFiles();
                if (files != null) {
                    // Capacity is the full entry count. Plain files and hidden folders are
                    // filtered out below, so the list may end up smaller.
                    paths = new ArrayList<FolderPath>(files.length);
                    for (File file : files) {
                        if (file.isDirectory() && !file.isHidden()) {
                            paths.add(new FolderPath(file.getName(), file.getPath()));
                        }
                    }

                    // String.compareTo is case-sensitive, so for example "Zeta" sorts before
                    // "alpha" because uppercase letters come first.
                    Collections.sort(paths, new Comparator<FolderPath>() {
                        @Override
                        public int compare(FolderPath first, FolderPath second) {
                            return first.name.compareTo(second.name);
                        }
                    });
                }
            }
        }

        if (paths == null) {
            paths = new ArrayList<FolderPath>();
        }
        return paths;
    }

    /**
     * Replaces the whole adapter content. It does not touch mFolderPaths or the title, which
     * callers update themselves.
     */
    private void updateAdapterData(FolderPath data) {
        ArrayList<FolderPath> paths = getChildPathList(data);
        mAdapter.setNewData(paths);
    }

    /**
     * Applies one of three colour schemes: night resources, the current non-default theme's
     * colours and drawable, or the default light resources.
     */
    private void setNightMode(boolean nightMode) {
        StatusBarUtils.setStatusBarMode(this, nightMode);
        if (nightMode) {
            // status bar
            StatusBarUtils.setStatusBarMode(this, true);
            // toolbar
            mToolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            mRootView.setBackgroundResource(R.color.content_bg_night);
            mBtnSavePath.setBackgroundResource(R.drawable.bottombar_bg_night);
        } else {
            // status bar
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault()) {
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                // toolbar
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));
                mBtnSavePath.setBackgroundColor(themeInfo.getBottombarColor());
            } else {
                // status bar
                StatusBarUtils.setStatusBarMode(this, false);
                // toolbar
                mToolbar.setBackgroundResource(R.mipmap.toolbar_bg);
                mRootView.setBackgroundResource(R.color.content_bg);
                mBtnSavePath.setBackgroundResource(R.drawable.bottombar_bg);
            }
        }
    }

    /**
     * The two layouts are exclusive, so exactly one of them is visible at a time.
     */
    private void showListLayout() {
        mFilePathListLayout.setVisibility(View.VISIBLE);
        mFilePathNormalLayout.setVisibility(View.GONE);
    }

    private void showNormalLayout() {
        mFilePathListLayout.setVisibility(View.GONE);
        mFilePathNormalLayout.setVisibility(View.VISIBLE);
    }

    private void updateTitle(String name) {
        mTitle.setText(name);
    }

    private void updateDefaultDownloadPath(String path) {
        // The label and the path are joined with a colon and no space.
        mDefaultDownloadPath.setText(mContext.getString(R.string.default_download_path) + ":" + path);
    }

    /**
     * Only the first reported storage volume is offered. With none, the external row is hidden and
     * its tag stays unset.
     */
    private void updateExternalStorage() {
        ArrayList<StorageVolumeInfo> volumeInfoArrayList = StorageUtils.getStorageVolumes(mContext);
        if (volumeInfoArrayList.isEmpty()) {
            mExternalStorageLayout.setVisibility(View.GONE);
        } else {
            StorageVolumeInfo volumeInfo = volumeInfoArrayList.get(0);
            mExternalStorageTitle.setText(volumeInfo.description);
            // The volume is kept in the view tag so the click handler can build the folder path
            // from it.
            mExternalStorageLayout.setTag(volumeInfo);
        }
    }

    /**
     * Walks back one level. With the stack [Internal, Download, Sub] (size 3), the parent is
     * Download at index 1: Sub is removed and Download's children are listed. With one entry, the
     * stack is cleared and the normal layout and default title return. With none, the activity
     * closes normally.
     */
    @Override
    public void onBackPressed() {
        // return parent layout
        int size = mFolderPaths.size();
        if (size >= 2) {
            // parent
            FolderPath parent = mFolderPaths.get(size - 2);
            mFolderPaths.remove(size - 1);
            updateAdapterData(parent);
            updateTitle(parent.name);
        } else if (size == 1) {
            mFolderPaths.remove(0);
            updateTitle(mContext.getString(R.string.download_path_settings));
            showNormalLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The title doubles as a back button.
        if (v == mTitle) {
            // return parent layout
            onBackPressed();
        } else if (v == mBtnSavePath) {
            // Saving needs at least one stack entry, and the current folder is the top one.
            if (mFolderPaths.size() >= 1) {
                FolderPath current = mFolderPaths.get(mFolderPaths.size() - 1);
                // save
                String currentPath = current.path;
                // The folder is rechecked because it may have been removed since it was listed. If
                // it is not a directory, the click does nothing.
                if (FileUtils.isDirectory(currentPath)) {
                    DownloadMenuDialog.setDownloadFolder(currentPath);
                    updateDefaultDownloadPath(currentPath);
                    showNormalLayout();
                    // Clearing the stack keeps it in step with the normal layout, so a later back
                    // press closes the screen.
                    mFolderPaths.clear();

                    if (mForDialog) {
                        AppState.getInstance().post(new TaggedValue(1027));
                        finish();
                    }
                }
            }
        } else if (v == mInternalStorageLayout) {
            openInternalStoragePath();
            // Switches to the list layout even when storage was not mounted and nothing was
            // loaded.
            showListLayout();
        } else if (v == mExternalStorageLayout) {
            // The try also covers a missing tag, since the row's tag is only set when a volume
            // exists.
            try {
                StorageVolumeInfo volume = (StorageVolumeInfo) mExternalStorageLayout.getTag();
                // The folder is the app's own directory on the volume. For example, volume path
                // "/storage/sdcard1" with package "com.example" gives
                // "/storage/sdcard1/Android/data/com.example/files/download".
                final String path = volume.path + "/Android/data/" + mContext.getPackageName() + "/files/download";
                final String message = String.format(getString(R.string.download_4_4_sdcard_save_folder), path);
                // ask before using the app's folder on the SD card
                new MaterialDialog.Builder(this)
                        .theme(mNightMode ? Theme.DARK : Theme.LIGHT)
                        .content(message)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                // create directory
                                try {
                                    // The path is applied only if FileUtils.mkdirs reports
                                    // success; otherwise the dialog closes with no change.
                                    boolean succeed = FileUtils.mkdirs(path);
                                    if (succeed) {
                                        DownloadMenuDialog.setDownloadFolder(path);
                                        updateDefaultDownloadPath(path);
                                        // Unlike the browse flow, in normal mode the screen stays
                                        // open here and the stack is left untouched.
                                        if (mForDialog) {
                                            AppState.getInstance().post(new TaggedValue(1027));
                                            finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class FolderViewHolder extends BaseViewHolder {
        TextView titleView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Binds each FolderPath to a row by showing only its name. convert delegates to bindItem, so a
     * subclass can override the binding alone.
     */
    static class FolderAdapter extends BaseQuickAdapter<FolderPath, FolderViewHolder> {

        public FolderAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(FolderViewHolder holder, FolderPath data) {
            bindItem(holder, data);
        }

        protected void bindItem(FolderViewHolder viewHolderItem, FolderPath model) {
            viewHolderItem.titleView.setText(model.name);
        }
    }

    /**
     * A folder's display name plus its full filesystem path, which getChildPathList opens as a
     * File.
     */
    public static class FolderPath {
        String name;
        String path;

        public FolderPath(String name, String path) {
            this.name = name;
            this.path = path;
        }

    }

}
