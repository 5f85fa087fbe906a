/*
 * Runs the screenshot path end to end under Robolectric. The capture screen hands a picture to the
 * scrawl editor, the editor saves an edited JPEG on back, and the share helper then offers to open
 * it. An event subscriber plays the browser's part: it answers code 769 by capturing and posting
 * 772, and it records the saved path carried by code 773. Background tasks run inline and the main
 * looper is idled after each step, so every assertion sees the work its step started.
 */
package com.calnevia.browser.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.screenshot.resources.R;
import com.squareup.otto.Subscribe;
import com.vs.a.util.StorageUtils;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenshotFlowTest {

    /**
     * Holds the saved file path from event 773; it stays null if no save is reported.
     */
    private final String[] saved = new String[1];

    /**
     * Dispatches one event with equal down and event times and no meta state; it is used to draw
     * the stroke on the canvas.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void printScreenIsEditedSavedAsJpegAndOpened() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks run on the calling thread, so the save finishes before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        // stands in for the browser screen's handling of events 769 and 773
        Object browserEvents = new Object() {
            @Subscribe
            public void onEvent(TaggedValue event) {
                if (event.getCode() == 769) {
                    ScreenCapture.captureScreen(browser, 10);
                    AppState.getInstance().post(new TaggedValue(772, null));
                } else if (event.getCode() == 773) {
                    // The value carried by 773 is the saved file's path.
                    saved[0] = (String) event.getValue();
                }
            }
        };
        AppState.getInstance().register(browserEvents);

        ActivityController<CaptureWindow> capture = Robolectric.buildActivity(CaptureWindow.class,
                new Intent().putExtra("TopHeight", 0).putExtra("Orientation", 1)).setup();
        // Choosing print-screen must start the editor and finish the capture screen. The holder
        // must still hold the picture after the capture screen is destroyed.
        capture.get().findViewById(R.id.crop_Printscreen).performClick();
        Intent edit = shadowOf(capture.get()).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(capture.get().isFinishing());
        capture.destroy();
        assertNotNull(ScreenshotHolder.getInstance().screenshot);

        ScrawlActivity scrawl = Robolectric.buildActivity(ScrawlActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!scrawl.isFinishing());
        // the box opens the palette and the hand tool closes it
        scrawl.findViewById(R.id.pen_palette).performClick();
        scrawl.findViewById(R.id.pen_hand).performClick();
        assertEquals(View.GONE, scrawl.findViewById(R.id.palettelayout).getVisibility());
        // Switches to pen_select, then draws one stroke from (5,5) to (40,40) on the canvas.
        scrawl.findViewById(com.braranor.browser.screenshot.res.Ids.pen_select).performClick();
        View canvas = scrawl.findViewById(com.braranor.browser.screenshot.res.Ids.scrawlview);
        touch(canvas, MotionEvent.ACTION_DOWN, 5, 5);
        touch(canvas, MotionEvent.ACTION_MOVE, 40, 40);
        touch(canvas, MotionEvent.ACTION_UP, 40, 40);

        // Back on an edited picture opens a dialog. Its positive button saves, and idling lets the
        // save and its 773 event finish.
        scrawl.onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(saved[0]);
        File file = new File(saved[0]);
        // The file must sit in the screenshot directory with a .jpg name. Its first two bytes must
        // be 0xFF 0xD8, the JPEG start-of-image marker, so the content is really JPEG and not only
        // named so.
        assertEquals(new File(StorageUtils.getScreenshotDir()), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertTrue(scrawl.isFinishing());

        // The helper is given the saved path directly. Its save_btn must start a view intent for
        // an image with a content URI, not a file URI.
        ShareHelper helper = new ShareHelper(browser);
        helper.filePath = saved[0];
        helper.showToast();
        browser.findViewById(com.braranor.base.res.R.id.save_btn).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        // AppState is shared, so the subscriber is removed to keep it out of later tests.
        AppState.getInstance().unregister(browserEvents);
    }
}
