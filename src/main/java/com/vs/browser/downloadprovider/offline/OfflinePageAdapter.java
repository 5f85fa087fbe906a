/*
 * Binds each OfflinePage to a list row. PageViewHolder looks up the title, info and state
 * TextViews once when a row view is created, and convert hands each page to bindPage, which only
 * sets text.
 */
package com.vs.browser.downloadprovider.offline;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.a.util.FileSizeFormatter;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.downloadprovider.DownloadResources;

import java.text.DateFormat;
import java.util.Date;

/**
 * BaseQuickAdapter binding OfflinePage rows: name as title, creation date as state, formatted
 * size as info.
 */
public class OfflinePageAdapter extends BaseQuickAdapter<OfflinePage, OfflinePageAdapter.PageViewHolder> {

    private Context context;
    /**
     * A medium date format for the default locale, created once per adapter and reused for every
     * row.
     */
    private DateFormat dateFormat;

    public OfflinePageAdapter(Context context, int layoutResId) {
        super(layoutResId);

        this.context = context;
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    protected void bindPage(PageViewHolder holder, OfflinePage page) {
        holder.titleView.setText(page.getFileName());
        // getCreated is passed to the Date constructor, so it is read as milliseconds since the
        // epoch.
        holder.stateView.setText(dateFormat.format(new Date(page.getCreated())));
        // Formats the size in bytes with the adapter's context.
        holder.infoView.setText(FileSizeFormatter.formatFileSize(context, page.getFileSize()));
    }

    @Override
    protected void convert(PageViewHolder holder, OfflinePage page) {
        bindPage(holder, page);
    }

    static class PageViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView infoView;
        TextView stateView;

        public PageViewHolder(View itemView) {
            super(itemView);

            // Each holder resolves its three views once, so rebinding a recycled row does no
            // lookups.
            titleView = (TextView) itemView.findViewById(DownloadResources.DownloadIds.title);
            infoView = (TextView) itemView.findViewById(DownloadResources.DownloadIds.info);
            stateView = (TextView) itemView.findViewById(DownloadResources.DownloadIds.state);
        }
    }
}
