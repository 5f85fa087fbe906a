/*
 * Dialog content that lists the search engines as logos in a vertical list and reports the name of
 * the tapped engine to an OnChooseListener. The caller supplies the engines through
 * setSearchEngineData and handles saving and closing the dialog itself. The view keeps no record
 * of which engine is selected.
 */
package com.vs.browser.ui.homeview.searchbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.lite.browser.R;
import com.vs.a.util.ResourceUtils;
import com.vs.browser.dataprovider.searchengine.SearchEngine;

import java.util.List;

/**
 * 搜索引擎选择窗口
 */

public class SearchEngineChooseView extends LinearLayout {
    public SearchEngineChooseView(Context context)
    {
        this(context, null);
    }

    public SearchEngineChooseView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SearchEngineChooseView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.dt, this);
        recyclerView = (RecyclerView)findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new EngineAdapter(R.layout.bz);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against the current list size. If it is outside the
                // list, or no listener is set, the tap is ignored.
                List<SearchEngine> engines = (List<SearchEngine>)adapter.getData();

                if (position < engines.size()) {
                    SearchEngine engine = engines.get(position);

                    if (chooseListener != null) {
                        chooseListener.onEngineChosen(engine.getName());
                    }
                }
            }
        });
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Replaces the whole list that the adapter shows.
     */
    public void setSearchEngineData(List<SearchEngine> engines) {
        adapter.setNewData(engines);
    }

    static class EngineAdapter extends BaseQuickAdapter<SearchEngine, EngineViewHolder> {
        EngineAdapter(int layoutResId) {
            super(layoutResId);
        }

        protected void bindEngine(EngineViewHolder holder, SearchEngine engine) {
            String logoUrl = engine.getSearchLogo();
            if (logoUrl.startsWith("assets://")) {
                Bitmap bitmap = ResourceUtils.loadAssetBitmap(mContext, logoUrl.substring(9));
                holder.iconView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void convert(EngineViewHolder helper, SearchEngine item) {
            bindEngine(helper, item);
        }
    }

    static class EngineViewHolder extends BaseViewHolder {
        public EngineViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(android.support.v4.R.id.icon);
        }

        ImageView iconView;
    }

    /**
     * Receives the engine's name rather than the SearchEngine object. The receiver stores the name
     * and looks the engine up by it again.
     */
    public interface OnChooseListener {
        void onEngineChosen(String engineName);
    }

    private RecyclerView recyclerView;
    private EngineAdapter adapter;
    private OnChooseListener chooseListener;
}
