/*
 * Walks the download-path screen opened for a dialog: tap internal storage, pick the first folder
 * in the list, then save. The test expects the Movies folder to be stored in DownloadSettings and
 * set as OkDownload's folder, a TaggedValue event with code 1027 to reach the AppState bus, and
 * the activity to finish. While registered on the bus, the test object collects the code of every
 * TaggedValue it receives.
 */
package com.vs.browser.downloadprovider.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.lzy.okserver.OkDownload;
import com.squareup.otto.Subscribe;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadPathSettingActivityTest {
    /**
     * Filled only between register and unregister, in the order events arrive.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * The bus calls this for each TaggedValue posted while this object is registered.
     */
    @Subscribe
    public void onEvent(TaggedValue value) {
        codes.add(value.getCode());
    }

    @Test
    public void chosenFolderIsSavedAndHandedToTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        DataProvider.init(app);
        DownloadSettings.getInstance().initPreferences(app);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is created before the screen opens, so it is listed and expected at position
        // 0.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        AppState.getInstance().register(this);
        Intent intent = new Intent(app, DownloadPathSettingActivity.class).putExtra("forDialog", true);
        DownloadPathSettingActivity activity = Robolectric.buildActivity(DownloadPathSettingActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.internal_storage_layout).performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // Explicit measure and layout make the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.save_path).performClick();

        // The chosen path is stored in DownloadSettings and also becomes OkDownload's download
        // folder.
        assertEquals(movies.getPath(), DownloadSettings.getInstance().getDownloadPath());
        assertEquals(movies.getPath(), OkDownload.getInstance().getFolder());
        assertTrue(codes.contains(1027));
        assertTrue(activity.isFinishing());
        // Unregistered so events posted to the shared bus by later tests do not reach this object.
        AppState.getInstance().unregister(this);
    }
}
