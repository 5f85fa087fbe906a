package com.vs.browser;

import android.os.Bundle;

import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.commonview.base.BaseActivity;

/**
 * Base of the browser screen: besides the layout and application context of BaseActivity it holds
 * the app and web settings and the tab model made for this activity.
 */
public abstract class BaseBrowserActivity extends BaseActivity {

    protected TabModelSelector mTabModelSelector;
    protected Settings mAppSettings;
    protected IWebSettings mWebSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings and tab model are set up only after super.onCreate has done the base setup.
        mAppSettings = DataProvider.getInstance().getSettings();
        mWebSettings = CoreManager.getInstance().getSettings();
        // initTabModel must run before getTabModel so that the model read back is the one made for
        // this activity.
        CoreManager.getInstance().initTabModel(this, 0);
        mTabModelSelector = CoreManager.getInstance().getTabModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model holds this activity, so the next browser activity must get a new one.
        CoreManager.getInstance().releaseTabModel();
    }
}
