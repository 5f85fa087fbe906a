/*
 * Shows a three-column grid of themes from the theme provider, marks the stored current theme, and
 * on a tap stores the new choice, redraws the grid, posts an app event and recolours this screen.
 * onCreate finds the views, sets up the title, loads the list and current theme name, then
 * attaches the adapter. The "nightMode" extra picks whether fixed night colours or the current
 * theme's colours are used. Each cell carries its theme name as a view tag, and onClick reads it
 * back; the adapter and the click handler share mCurrentThemeName.
 */
package com.vs.browser.settings.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeActivity extends BaseSwipeBackActivity implements View.OnClickListener {


    private View mRootView;
    private View mToolbar;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private TextView mLocalPhotos;

    /**
     * Name of the selected theme; bindItem compares each item's name to it and onClick compares
     * the tapped tag to it.
     */
    private String mCurrentThemeName;
    private ArrayList<ThemeInfo> mThemes;
    private ThemeAdapter mAdapter;

    /**
     * Read once from the launching intent in onCreate and not changed when a theme is picked.
     */
    private boolean mNightMode;

    @Override
    public int getLayoutResId() {
        return R.layout.aj;
    }

    private void initAdapter() {
        // Three cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ThemeAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initAdapterData(){
        // Loaded before initAdapter runs so getItemCount sees the list; a null list gives zero
        // items.
        mThemes = DataProvider.getInstance().getThemeProvider().getThemes();
        // bindItem calls equals on this value for every cell.
        mCurrentThemeName = DataProvider.getInstance().getSettings().getTheme();
    }

    private void initToolbar() {
        mTitle.setText(R.string.el);
        // Tapping the title closes the screen.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeActivity.this.finish();
            }
        });
    }

    private void initViews() {
        mRootView = findViewById(R.id.io);
        mToolbar = findViewById(R.id.ma);
        mTitle = (TextView) findViewById(android.support.v4.R.id.title);
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mLocalPhotos = (TextView) findViewById(R.id.fz);
    }

    /**
     * Night mode uses fixed resources; otherwise the provider's current theme is used, falling
     * back to fixed light resources when there is no theme or it is the default.
     */
    private void setNightMode(boolean nightMode) {
        if(nightMode){
            StatusBarUtils.setStatusBarMode(this, true);

            mToolbar.setBackgroundResource(R.drawable.cs);
            mRootView.setBackgroundResource(R.color.be);
        } else {
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault()){
                StatusBarUtils.setStatusBarMode(this, false);

                mToolbar.setBackgroundResource(R.drawable.cr);
                mRootView.setBackgroundResource(R.color.bd);
            } else {
                // A non-default theme supplies its own status bar colour, toolbar colour and
                // background drawable.
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the theme name set in bindItem; a view with no tag gives null and is
            // ignored, and tapping the already selected theme does nothing.
            String theme = (String) v.getTag();
            if (theme != null && !theme.equals(mCurrentThemeName)){
                DataProvider.getInstance().getSettings().setTheme(theme);
                mCurrentThemeName = theme;
                // Rebinds every cell so the check mark moves to the new theme.
                mAdapter.notifyDataSetChanged();
                AppState.getInstance().post(new TaggedValue(264));
                // Passes false whatever mNightMode holds, so this screen takes the newly chosen
                // theme's colours.
                setNightMode(false);
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("theme", theme);
                AnalyticsManager.logEventWithParams("settings", parameters);
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before initToolbar uses mTitle, and data must load before the
        // adapter is attached.
        initViews();
        initToolbar();
        initAdapterData();
        initAdapter();

        mNightMode = getIntent().getBooleanExtra("nightMode", false);
        setNightMode(mNightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entry point; the flag becomes the "nightMode" extra read in onCreate.
     */
    public static void startActivity(Context context, boolean nightMode) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    /**
     * Keeps the cell root, whose background shows the theme, and the selected mark.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder{

        View itemRoot;
        ImageView selectedMark;

        ThemeViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            selectedMark = (ImageView) itemView.findViewById(R.id.jq);
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter{

        public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.c0,
                        parent, false);
                // Every cell shares the activity's click listener.
                itemView.setOnClickListener(ThemeActivity.this);
            return new ThemeViewHolder(itemView);
        }

        public void bindItem(ThemeViewHolder viewItem, int position) {
            try {
                ThemeInfo themeInfo = mThemes.get(position);
                viewItem.itemRoot.setBackground(themeInfo.getThemeDrawable(mContext));
                // Only the cell whose name matches the current theme shows the mark.
                if (mCurrentThemeName.equals(themeInfo.getName())){
                    viewItem.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    viewItem.selectedMark.setVisibility(View.GONE);
                }
                // This tag is what onClick reads back.
                viewItem.itemView.setTag(themeInfo.getName());
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return mThemes == null ? 0 : mThemes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ThemeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeViewHolder(parent, viewType);
        }
    }
}
