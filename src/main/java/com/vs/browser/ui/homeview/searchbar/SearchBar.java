/*
 * Home page search bar that shows the logo of the selected search engine and routes taps on its
 * parts. A tap on the input area asks the delegate to open search input. The QR button starts the
 * camera scanner. The engine button opens a dialog with a SearchEngineChooseView. Choosing an
 * engine saves its name in settings, reloads the logo, notifies the delegate and closes the
 * dialog. applyTheme stores nightMode, which the dialog later uses for its theme.
 */
package com.vs.browser.ui.homeview.searchbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.a.util.ResourceUtils;
import com.vs.browser.BrowserCallbacks;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.browser.dataprovider.searchengine.SearchEngineProvider;
import com.vs.browser.qrcode.CameraLauncher;
import com.vs.commonview.tintview.TintImageView;

public class SearchBar extends RelativeLayout implements View.OnClickListener {
    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated and the views are found before loadSearchLogo runs and before any
     * listener is attached, because both use these fields.
     */
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.bl, this);

        inputContainer = findViewById(R.id.n1);
        engineButton = findViewById(R.id.es);
        logoView = (TintImageView) findViewById(R.id.je);
        qrButton = (ImageButton)findViewById(R.id.ih);

        loadSearchLogo();

        engineButton.setOnClickListener(this);
        inputContainer.setOnClickListener(this);
        qrButton.setOnClickListener(this);
    }

    private void loadSearchLogo() {
        String engineName = DataProvider.getInstance().getSettings().getSearch();
        SearchEngine engine = DataProvider.getInstance().getSearchEngineProvider().getEngineByName(engineName);
        if (engine != null) {
            String logoUrl = engine.getSearchLogo();
            if (logoUrl.startsWith("assets://")) {
                Bitmap bitmap = ResourceUtils.loadAssetBitmap(context, logoUrl.substring(9));
                logoView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The dialog is shown only when the context is an Activity that is not finishing; otherwise
     * the tap does nothing. The listener reads engineDialog when a choice is made, so it closes
     * the dialog that was assigned after it was created.
     */
    private void showEngineChooser() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            SearchEngineProvider engineProvider = DataProvider.getInstance().getSearchEngineProvider();
            SearchEngineChooseView chooseView = new SearchEngineChooseView(context);
            chooseView.setSearchEngineData(engineProvider.getAllEngines());
            chooseView.setOnChooseListener(new SearchEngineChooseView.OnChooseListener() {
                @Override
                public void onEngineChosen(String engineName) {
                    DataProvider.getInstance().getSettings().setSearch(engineName);
                    loadSearchLogo();

                    if (delegate != null) {
                        delegate.onSearchEngineChanged();
                    }

                    if (engineDialog != null) {
                        engineDialog.dismiss();
                    }
                }
            });

            engineDialog = new MaterialDialog.Builder(context)
                    .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .customView(chooseView, false)
                    .cancelable(true)
                    .show();
        }
    }

    public void clearDelegate() {
        this.delegate = null;
    }

    /**
     * Sets the input background and the QR icon for night, skin or normal mode. It also stores
     * nightMode, which only the next engine dialog picks up.
     */
    public void applyTheme(boolean nightMode, boolean hasThemeDrawable) {
        this.nightMode = nightMode;
        //设置主题样式
        if (nightMode) {
            inputContainer.setBackgroundResource(R.drawable.ai);
            qrButton.setImageResource(R.mipmap.cc);
        } else {
            if (hasThemeDrawable) { //如果当前为皮肤模式--是否有皮肤样式
                inputContainer.setBackgroundResource(R.drawable.aj);
            } else {
                inputContainer.setBackgroundResource(R.drawable.ah);
            }

            //皮肤模式和普通模式下使用同一图标
            qrButton.setImageResource(R.mipmap.ca);
        }
    }

    /**
     * Reloads the logo from the stored setting and notifies the delegate, for cases where the
     * engine was changed somewhere other than this bar.
     */
    public void refresh() {
        loadSearchLogo();

        if (delegate != null) {
            delegate.onSearchEngineChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == inputContainer) {
            if (delegate != null) {
                delegate.showSearchInputView(null);
            }
        } else if (v == qrButton) {
            // Requires the context to be an Activity, because it is cast directly.
            CameraLauncher.launchScanner((Activity)context);
            AnalyticsManager.logEvent("qrcode_click");
        } else if (v == engineButton) {
            showEngineChooser();
        }
    }

    public void setDelegate(BrowserCallbacks delegate) {
        this.delegate = delegate;
    }

    private View inputContainer;
    private View engineButton;
    private TintImageView logoView;
    private ImageButton qrButton;
    private MaterialDialog engineDialog;
    private BrowserCallbacks delegate;
    private Context context;
    private boolean nightMode;
}
