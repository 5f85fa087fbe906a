/*
 * Lists the hosts the user marked for ad blocking, each with a count, as loaded from the app
 * database. The user can remove a host with its row's delete button. onCreate binds the views,
 * makes the title a back control, builds the adapter and loads the data once, then styles the
 * screen from the "nightMode" extra or the current theme. A deletion updates both the database and
 * the adapter's list, so the two stay in step without a reload.
 */
package com.vs.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.lite.browser.R;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.database.AdblockMarkAd;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.List;

public class AdblockMarkedActivity extends BaseSwipeBackActivity {
    private View mRootView;
    private View mToolbar;
    private TextView mTitle;
    private RecyclerView mRecyclerView;

    /**
     * The adapter's data list is where the positions used for deletion come from.
     */
    private BlockedAdAdapter mAdapter;

    /**
     * Reads all marked entries synchronously on the calling thread. It is called only from
     * initAdapter during onCreate.
     */
    private List<AdblockMarkAd> generateData() {
        return DataProvider.getInstance().getDatabase().loadAdblockMarkAds();
    }

    private void initAdapter() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BlockedAdAdapter(mContext, R.layout.bo);
        mRecyclerView.setAdapter(mAdapter);
        // setEmptyView(int) inflates its layout against the bound RecyclerView, so binding must
        // come first. An empty data list then shows that layout instead of rows.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.bb);
        List<AdblockMarkAd> data = generateData();
        mAdapter.setNewData(data);
        // This fires only for child views registered through addOnClickListener, which here is
        // only the delete button set in bindAd.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<AdblockMarkAd> data = mAdapter.getData();
                // The bounds check ignores a stale position, such as a second tap that arrives
                // after the row was already removed.
                if (position < data.size()) {
                    AdblockMarkAd item = data.get(position);
                    // The database delete is keyed by the row's host, not by its position.
                    // Removing the adapter row afterwards keeps the list in step with storage.
                    DataProvider.getInstance().getDatabase().deleteAdblockMarkAds(item.getHost());
                    mAdapter.remove(position);
                }
            }
        });
    }

    private void initToolbar() {
        mTitle.setText(R.string.g0);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        mRootView = findViewById(R.id.io);
        mToolbar = findViewById(R.id.ma);
        mTitle = findViewById(android.support.v4.R.id.title);
        mRecyclerView = mRootView.findViewById(android.R.id.list);
    }

    /**
     * Night mode uses fixed dark resources. A null or default theme uses the light toolbar image
     * and root colour. A custom theme takes the status bar, toolbar and root background from
     * ThemeInfo.
     */
    private void setNightMode(boolean nightMode) {
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            mToolbar.setBackgroundResource(R.drawable.cs);
            mRootView.setBackgroundResource(R.color.be);
        } else {
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault()) {
                StatusBarUtils.setStatusBarMode(this, false);
                mToolbar.setBackgroundResource(R.mipmap.cd);
                mRootView.setBackgroundResource(R.color.bd);
            } else {
                StatusBarUtils.setStatusBarColorOrMode(this, false, themeInfo.getStatusBarColor());
                mToolbar.setBackgroundColor(themeInfo.getToolbarColor());
                mRootView.setBackground(themeInfo.getThemeDrawable(mContext));
            }
        }
    }

    public static void startActivity(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AdblockMarkedActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.a1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initToolbar();
        initAdapter();
        boolean nightMode = getIntent().getBooleanExtra("nightMode", false);
        setNightMode(nightMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The class is static, so it holds no activity reference apart from the context passed in.
     * That context is used only to read the count format string.
     */
    private static class BlockedAdAdapter extends BaseQuickAdapter<AdblockMarkAd, AdViewHolder> {
        private Context context;

        BlockedAdAdapter(Context context, int layoutResId) {
            super(layoutResId);
            this.context = context;
        }

        protected void bindAd(AdViewHolder holder, AdblockMarkAd ad) {
            holder.title.setText(ad.getHost());
            // The entry's total is put into the placeholder of a string resource to build the
            // count label.
            String total = String.format(context.getString(R.string.g2), ad.getTotal());
            holder.value.setText(total);
            // Registers the delete button so that taps on it reach the child click listener set in
            // initAdapter.
            holder.addOnClickListener(R.id.cv);
        }

        @Override
        protected void convert(AdViewHolder holder, AdblockMarkAd item) {
            bindAd(holder, item);
        }
    }

    /**
     * Each row's views are looked up once, when the holder is built, so bindAd can set text
     * without searching the row again.
     */
    private static class AdViewHolder extends BaseViewHolder {
        TextView title;
        TextView value;
        ImageButton deleteButton;

        public AdViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.support.v4.R.id.title);
            value = itemView.findViewById(R.id.n6);
            deleteButton = itemView.findViewById(R.id.cv);
        }
    }
}
