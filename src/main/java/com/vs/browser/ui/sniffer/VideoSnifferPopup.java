/*
 * Reacts to media found on the page in the current tab: it shows the anchor view and, if video
 * notifications are enabled, a popup under the anchor naming the file. The popup closes by itself
 * 5 seconds after the latest detection. A tap on the anchor or the popup starts a download of the
 * most recently accepted item. release detaches listeners and cancels the timer.
 */
package com.vs.browser.ui.sniffer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.a.util.DensityUtil;
import com.vs.a.util.MainThread;
import com.vs.browser.core.impl.download.DownloadStarter;
import com.vs.browser.core.impl.sniffer.SniffedMedia;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.downloadprovider.settings.DownloadSettings;
import com.vs.browser.downloadprovider.util.DownloadUtils;

public class VideoSnifferPopup implements View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView infoText;
    private View anchorView;
    private PopupWindow popupWindow;

    private final TabModelSelector tabModel;

    private SniffedMedia snifferItem;

    private Runnable dismissRunnable;

    public VideoSnifferPopup(Context context, TabModelSelector tabModel, View anchorView) {
        this.context = context;
        this.tabModel = tabModel;
        this.anchorView = anchorView;
        if (this.anchorView != null) {
            anchorView.setOnClickListener(this);
        }
    }

    private void showPopup() {
        // The content view is inflated once and reused for every later popup.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dv, null);
            infoText = (TextView) contentView.findViewById(android.support.v4.R.id.info);
            contentView.setOnClickListener(this);
        }
        if (anchorView != null) {
            // The display name is built from the item's media URL and MIME type, so it changes
            // with every detected item.
            String info = DownloadUtils.getFileName(snifferItem.getMediaUrl(), "", snifferItem.getMimeType());
            infoText.setText(info);
            // The same check runs here and again inside the posted runnable, because the popup
            // state can change before the runnable runs. Several detections queued before the
            // first run still create only one window.
            if (popupWindow == null || !popupWindow.isShowing() || contentView.getParent() == null) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (popupWindow == null || !popupWindow.isShowing() || contentView.getParent() == null) {
                                // The popup spans two thirds of the screen width, so a 1080 px
                                // wide screen gives 720, and it is 80 dp tall.
                                int contentW = DensityUtil.getScreenWidth(context) * 2 / 3;
                                int contentH = DensityUtil.dpToPx(context, 80.0F);

                                popupWindow = new PopupWindow(contentView, contentW, contentH);
                                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.a5));
                                popupWindow.setAnimationStyle(R.style.k7);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setFocusable(true);
                                popupWindow.showAsDropDown(anchorView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The timer restarts on every detection, even when the popup is already showing and
            // only its text changed.
            scheduleAutoDismiss();
        }
    }

    private void dismissPopup() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                // Clearing the reference makes the next showPopup build a fresh window.
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAutoDismiss() {
        // The runnable is created once and reused, so removeCallbacks always matches the instance
        // that was posted.
        if (dismissRunnable == null) {
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismissPopup();
                }
            };
        }

        // Removing before posting restarts the delay. Two detections 3 seconds apart close the
        // popup 5 seconds after the second one.
        MainThread.removeCallbacks(dismissRunnable);
        MainThread.postDelayed(dismissRunnable, 5000L);
    }

    private void cancelAutoDismiss() {
        if (dismissRunnable != null) {
            MainThread.removeCallbacks(dismissRunnable);
        }
    }

    public void release() {
        dismissPopup();
        cancelAutoDismiss();

        if (anchorView != null) {
            anchorView.setOnClickListener(null);
        }

        if (contentView != null) {
            contentView.setOnClickListener(null);
        }
    }

    public void onVideoDetected(SniffedMedia snifferItem) {
        Tab currentTab = tabModel.getCurrentTab();
        if (currentTab != null) {
            String newUrl = snifferItem.getPageUrl();
            // Only media whose page URL exactly equals the current tab's URL is accepted. Items
            // from background tabs or earlier pages are dropped and leave snifferItem unchanged.
            if (newUrl != null && newUrl.equals(currentTab.getUrl())){
                this.snifferItem = snifferItem;
                if (anchorView != null){
                    // The anchor becomes visible even when notifications are off. Only the popup
                    // depends on the setting.
                    anchorView.setVisibility(View.VISIBLE);
                }
                if (DownloadSettings.getInstance().isVideoNotificationEnabled()){
                    showPopup();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Before any item is accepted, clicks do nothing. Afterwards each click downloads the
        // stored item again, passing the current tab's referer or null when there is no tab.
        if (snifferItem != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            Tab currentTab = tabModel.getCurrentTab();
            String referer = currentTab != null ? currentTab.getReferer() : null;
            DownloadStarter.startDownload(context, snifferItem.getMediaUrl(), referer, "", snifferItem.getMimeType(), snifferItem.getDuration());
            AnalyticsManager.logEvent("video_sniffer");
        }
    }
}
