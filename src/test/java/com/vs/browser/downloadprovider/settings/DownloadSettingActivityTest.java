/*
 * Robolectric test of the download settings screen. DataProvider and DownloadSettings are
 * initialised with the application before the activity is built, so the screen starts against
 * them. One click opens a MaterialDialog list, and choosing a row must store the parallel download
 * limit in DownloadSettings and also apply it to the OkDownload thread pool. Another click must
 * leave the Wi-Fi-only flag off.
 */
package com.vs.browser.downloadprovider.settings;

import android.app.Application;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okserver.OkDownload;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadSettingActivityTest {

    @Test
    public void rowsStoreParallelCountAndWifiOnly() {
        Application app = RuntimeEnvironment.getApplication();
        DataProvider.init(app);
        DownloadSettings.getInstance().initPreferences(app);
        DownloadSettingActivity activity = Robolectric.setupActivity(DownloadSettingActivity.class);

        activity.findViewById(R.id.setting_download_count_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's RecyclerView is measured and laid out by hand in a 500 by 2000 box so its
        // rows exist as view holders; otherwise the position lookup below may find none.
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 500, 2000);
        // The fifth row, at position 4, must give a limit of 5, both in the settings and as the
        // pool's core size.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(5, DownloadSettings.getInstance().getMaxNum());
        assertEquals(5, OkDownload.getInstance().getThreadPool().getCorePoolSize());

        activity.findViewById(R.id.setting_download_wifi_only_layout).performClick();
        assertFalse(DownloadSettings.getInstance().isWifiOnly());
    }
}
