/*
 * Top bar with a search field and a QR button. Tapping the field starts SearchInputActivity with a
 * null second argument. Tapping the QR button only logs the "toolbar_qrcode" analytics event.
 * setNightMode switches the bar background, the field background and the QR icon between dark and
 * light resources.
 */
package com.vs.browser.ui.homeview.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.browser.ui.searchinput.SearchInputActivity;

public class TopBar extends RelativeLayout implements View.OnClickListener{
    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before the children are looked up, because
        // findViewById searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.bm, this);
        searchInputView = findViewById(R.id.ja);
        qrButton = (ImageButton) findViewById(R.id.ih);
        this.context = context;
        searchInputView.setOnClickListener(this);
        qrButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == searchInputView) {
            SearchInputActivity.startActivity(context, null);
        } else if(v == qrButton){
            AnalyticsManager.logEvent("toolbar_qrcode");
        }
    }

    public void setNightMode(boolean isNightMode) {
        if(isNightMode) {
            setBackgroundResource(R.color.aa);
            searchInputView.setBackgroundResource(R.drawable.at);
            qrButton.setImageResource(R.mipmap.cb);
        } else {
            setBackgroundResource(R.drawable.cr);
            searchInputView.setBackgroundResource(R.drawable.as);
            qrButton.setImageResource(R.mipmap.ca);
        }
    }

    private View searchInputView;//搜索输入框
    private ImageButton qrButton;//扫码按钮
    private Context context;
}
