package com.vs.browser.core.impl.newtab;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class NewTabPage extends EmptyTabPage {

    /**
     * Static, so one view serves every new-tab instance, including incognito ones.
     */
    private static View providerView;
    private static String pageTitle;
    private String newTabUrl;
    private boolean incognito;

    private static Bitmap previewBitmap;
    private static Bitmap faviconBitmap;

    public static void setProviderView(View v) {
        providerView = v;
    }

    public static void setPageTitle(String title) {
        pageTitle = title;
    }

    /**
     * The context is not kept; only the incognito flag and the fixed URL are stored.
     */
    public NewTabPage(Context context, boolean incognito) {
        this.incognito = incognito;
        newTabUrl = "v://newtab/";
    }

    @Override
    public View getProviderView() {
        return providerView;
    }

    @Override
    public View getView() {
        return providerView;
    }

    @Override
    public String getTitle() {
        return pageTitle;
    }

    @Override
    public String getUrl() {
        return newTabUrl;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Each bitmap is recycled only if present and not yet recycled, then set to null, so repeated
     * calls do nothing more; the shared view is cleared either way.
     */
    public static void releaseResources() {
        if (faviconBitmap != null && !faviconBitmap.isRecycled()) {
            faviconBitmap.recycle();
            faviconBitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        providerView = null;
    }

}
