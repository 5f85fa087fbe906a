/*
 * Shows a page's full-screen custom view inside an opaque black container, which is added to a
 * tagged FrameLayout in the activity's decor view. enterFullscreen attaches the view, sets the
 * window's full-screen flag and forces landscape if the device is not already in landscape.
 * exitFullscreen reverses these steps, tells the page through its callback that the view is
 * hidden, and restores the saved orientation. The fields keep the view and callback between the
 * two calls, so exiting does nothing unless entering succeeded.
 */
package com.vs.browser.core.impl.webclient;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vs.browser.core.AppResources;

public class FullscreenVideoHelper {
    private View emptyView = null;
    private final Activity activity;
    private Bitmap defaultPoster = null;
    private View customView = null;

    private WebChromeClient.CustomViewCallback
        customViewCallback = null;

    private FullscreenContainer
        container = null;

    private int savedOrientation;
    private boolean fullscreen = false;
    /**
     * True only when entering forced landscape, so that leaving knows to switch back.
     */
    private boolean orientationChanged = false;

    private VideoView videoView;

    private FrameLayout rootContainer;
    private FrameLayout.LayoutParams containerParams;

    public FullscreenVideoHelper(Activity activity) {
        this.activity = activity;
        // The decor tree must contain a FrameLayout with this tag, because both enter and exit
        // attach to it and remove from it.
        this.rootContainer =
            (FrameLayout) this.activity.getWindow()
                .getDecorView().findViewWithTag("full_video_screen_container");

        this.containerParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private void setFullscreen(boolean value) {
        this.fullscreen = value;

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (value) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            savedOrientation = activity.getRequestedOrientation();

            int
                currentOrientation = activity.getResources()
                .getConfiguration().orientation;

            // Only a device that is not in landscape is rotated, and orientationChanged records
            // that this happened.
            if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                orientationChanged = true;
            } else {
                orientationChanged = false;
            }
        }
        else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (orientationChanged) {
                // This request for portrait is followed in exitFullscreen by the request for
                // savedOrientation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (customView != null) {
                customView.setSystemUiVisibility(0);
            }
        }

        window.setAttributes(params);
    }

    public void exitFullscreen() {
        try {
            // Exits only while a view is shown and full-screen mode is on, so repeated calls do
            // nothing.
            if (customView == null || !fullscreen)
                return;

            try {
                customView.setKeepScreenOn(false);
            } catch (SecurityException e) {
            }

            setFullscreen(false);

            rootContainer.removeView(container);
            // The page is told the view is hidden after the container leaves the window and before
            // the view is taken out of the container.
            if (customViewCallback != null)
                customViewCallback.onCustomViewHidden();

            container.removeView(customView);
            container.setVisibility(View.GONE);

            // Clearing the view lets the next enterFullscreen go ahead instead of being declined.
            customView = null;

            if (videoView != null) {
                // Detaching the listeners keeps a later completion event from calling exit again.
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }

            activity.setRequestedOrientation(savedOrientation);
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    public void enterFullscreen(View customView,
                                WebChromeClient.CustomViewCallback callback) {
        try {
            // While a view is already shown, a new request with a callback is declined at once by
            // hiding it through that callback.
            if (this.customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            try {
                // Keeps the screen awake during playback; a SecurityException is ignored.
                customView.setKeepScreenOn(true);
            } catch (SecurityException e) {
            }

            savedOrientation = activity.getRequestedOrientation();

            if (container == null) {
                container = new FullscreenContainer(activity);
            }

            container.setVisibility(View.VISIBLE);
            container.bringToFront();
            container.addView(customView, containerParams);
            rootContainer.addView(container, containerParams);

            setFullscreen(true);

            this.customView = customView;
            this.customViewCallback = callback;

            // Listeners are added only when the view is a FrameLayout whose focused child is a
            // VideoView; any other view stays until exitFullscreen is called.
            if ((customView instanceof FrameLayout) &&
                ((FrameLayout) customView).getFocusedChild() instanceof VideoView) {

                videoView = (VideoView) ((FrameLayout) customView).getFocusedChild();

                videoView.setOnErrorListener(new VideoCompletionListener());
                videoView.setOnCompletionListener(new VideoCompletionListener());
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    public Bitmap getDefaultVideoPoster() {
        // The poster is decoded once and cached. An OutOfMemoryError leaves it null, so the next
        // call tries again.
        if (defaultPoster == null) {
            try {
                defaultPoster = BitmapFactory.decodeResource(activity.getResources(),
                    AppResources.ResDrawable.ic_default_video_poster);
            } catch (OutOfMemoryError ignored){
            }
        }

        return defaultPoster;
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    private static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(0xFF000000);
        }
    }

    private class VideoCompletionListener implements MediaPlayer.OnCompletionListener,
                                                     MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false marks the error as not handled here.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, full-screen mode is left automatically.
            exitFullscreen();
        }
    }
}
