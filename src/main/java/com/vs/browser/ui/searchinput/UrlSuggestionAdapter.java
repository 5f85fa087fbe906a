/*
 * Binds SearchSuggestion items into grid rows through BaseQuickAdapter, which calls convert for
 * each row with a holder built from the row layout. Every row shows the keyword as its title. The
 * type decides whether a subtitle appears and which of two icons is used.
 */
package com.vs.browser.ui.searchinput;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.lite.browser.R;

public class UrlSuggestionAdapter extends BaseQuickAdapter<SearchSuggestion, UrlSuggestionAdapter.SuggestionViewHolder> {

    UrlSuggestionAdapter(int layout) {
        super(layout);
    }

    protected void bindSuggestion(SuggestionViewHolder holder, SearchSuggestion item) {
        holder.titleView.setText(item.getKeyword());
        int type = item.getType();
        // Types 3 and 4 are shown without a subtitle
        if (type != 3 && type != 4) {
            // Both branches set visibility and the icon because rows are recycled; a row reused
            // from a history item would otherwise keep its subtitle hidden.
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getSubtitle());
            holder.iconView.setImageResource(R.mipmap.ce);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.mipmap.cf);
        }
    }

    @Override
    protected void convert(SuggestionViewHolder helper, SearchSuggestion item) {
        bindSuggestion(helper, item);
    }

    static class SuggestionViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        /**
         * Looks up the three child views once per row, so binding avoids repeated findViewById
         * calls.
         */
        public SuggestionViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.mn);
            subtitleView = (TextView) view.findViewById(R.id.mo);
            iconView = (ImageView) view.findViewById(R.id.fe);
        }
    }
}
