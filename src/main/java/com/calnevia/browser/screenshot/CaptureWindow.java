/*
 * Shows a crop rectangle over the screen with four buttons, and hands the chosen screenshot on to
 * ScrawlActivity. A capture button records its code in captureType and posts that code on the
 * shared AppState bus. When a TaggedValue with code 772 comes back, onCaptureFinishEvent reads the
 * bitmap from ScreenshotHolder and, in crop-zone mode, crops it first. It then starts
 * ScrawlActivity with the TopHeight, Orientation and optional Whole extras and finishes. The
 * activity registers on the bus only at the end of onCreate and unregisters in onDestroy, and
 * clearCacheOnDestroy decides whether onDestroy recycles the held screenshot.
 */
package com.calnevia.browser.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.braranor.screenshot.resources.R;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;

public class CaptureWindow extends Activity implements View.OnClickListener {
    /**
     * Whether ScrawlActivity shows the hand (scroll) tool. Static, so the value is shared across
     * instances and outlives this activity.
     */
    static boolean showHandTool = false;
    private int bottomBarHeight;
    private int bottomHeight;
    Button cropZoneButton;
    /**
     * Last capture code requested (769, 770 or 771). onCaptureFinishEvent branches on it, so a
     * finish event that arrives before any button press matches no branch and is ignored.
     */
    private int captureType;
    private int contentHeight;
    CropView cropView;
    Button discardButton;
    private int leftWidth;
    private int orientation;
    private int rightWidth;
    private int screenWidth;
    private int topHeight;
    Button wholeButton;
    /**
     * Stays true when the discard button is used, so closing without capturing recycles the
     * screenshot in onDestroy.
     */
    public boolean clearCacheOnDestroy = true;
    Button printScreenButton;

    /**
     * Must run after setContentView, because it looks the buttons up in the inflated layout. All
     * four buttons share onClick, which tells them apart by reference.
     */
    private void bindViews() {
        this.cropZoneButton = (Button) findViewById(R.id.crop_zone);
        this.printScreenButton = (Button) findViewById(R.id.crop_Printscreen);
        this.wholeButton = (Button) findViewById(R.id.crop_Whole);
        this.discardButton = (Button) findViewById(R.id.discard);
        this.cropZoneButton.setOnClickListener(this);
        this.printScreenButton.setOnClickListener(this);
        this.wholeButton.setOnClickListener(this);
        this.discardButton.setOnClickListener(this);
    }

    // capture codes: 769 print screen, 770 crop zone, 771 whole screen
    private void sendPrintScreenEvent() {
        TaggedValue event = new TaggedValue(769);
        this.captureType = 769;
        AppState.getInstance().post(event);
    }

    private void sendCropZoneEvent() {
        TaggedValue event = new TaggedValue(770);
        this.captureType = 770;
        AppState.getInstance().post(event);
    }

    private void sendWholeScreenEvent() {
        TaggedValue event = new TaggedValue(771);
        this.captureType = 771;
        AppState.getInstance().post(event);
    }

    public void measureScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.contentHeight = dm.heightPixels;
        this.screenWidth = dm.widthPixels;
        // The bar height is read from the layout parameters, so this also needs setContentView to
        // have run first.
        this.bottomBarHeight = ((LinearLayout) findViewById(R.id.capturebottombarlayout)).getLayoutParams().height;
        // The display height read above is replaced by the span between the TopHeight and
        // BottomHeight extras, minus the bottom bar. For example, 1800 - 200 - 150 gives 1450.
        this.contentHeight = (this.bottomHeight - this.topHeight) - this.bottomBarHeight;
    }

    @Subscribe
    public void onCaptureFinishEvent(TaggedValue event) {
        try {
            // 772: the screenshot has been taken
            if (event.getCode() == 772) {
                // Crop zone cuts the held screenshot to the CropView rectangle. A null or recycled
                // bitmap, or a crop that returns null, leaves this activity open and changes
                // nothing.
                if (this.captureType == 770) {
                    Bitmap bitmap = ScreenshotHolder.getInstance().screenshot;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap = this.cropView.cropBitmap(bitmap);
                        if (bitmap != null) {
                            // The full screenshot is recycled only after the cropped copy exists,
                            // and then the copy takes its place in the holder.
                            ScreenshotHolder.getInstance().recycleScreenshot();
                            ScreenshotHolder.getInstance().screenshot = bitmap;
                            showHandTool = true;
                            Intent intent = new Intent();
                            // Whole is set when the image nearly fills the content area. With
                            // contentHeight 1450 and a 150 px bar, a bitmap 1300 px tall gives
                            // 1450 >= 1450, so Whole is true.
                            if (bitmap.getHeight() + this.bottomBarHeight >= this.contentHeight || bitmap.getWidth() >= this.screenWidth) {
                                intent.putExtra("Whole", true);
                            }
                            intent.putExtra("TopHeight", this.topHeight);
                            intent.putExtra("Orientation", this.orientation);
                            intent.setClass(this, ScrawlActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if (this.captureType == 771) {
                    Bitmap bitmap = ScreenshotHolder.getInstance().screenshot;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Intent intent = new Intent();
                        intent.putExtra("TopHeight", this.topHeight);
                        if (bitmap.getHeight() + this.bottomBarHeight >= this.contentHeight || bitmap.getWidth() >= this.screenWidth) {
                            intent.putExtra("Whole", true);
                        }
                        intent.putExtra("Orientation", this.orientation);
                        intent.setClass(this, ScrawlActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (this.captureType == 769) {
                    // Print screen checks no bitmap here and always marks the image as whole.
                    Intent intent = new Intent();
                    intent.putExtra("TopHeight", this.topHeight);
                    intent.putExtra("Orientation", this.orientation);
                    intent.putExtra("Whole", true);
                    intent.setClass(this, ScrawlActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            // Any exception from cropping or starting the editor is only printed, and the activity
            // stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.cropZoneButton) {
            // Each capture button keeps the screenshot by turning off the recycle in onDestroy,
            // which the later finish() in onCaptureFinishEvent triggers.
            this.clearCacheOnDestroy = false;
            sendCropZoneEvent();
        } else if (v == this.printScreenButton) {
            this.clearCacheOnDestroy = false;
            // Print screen hides the hand tool in the editor, while crop and whole screen show it.
            showHandTool = false;
            sendPrintScreenEvent();
        } else if (v == this.wholeButton) {
            this.clearCacheOnDestroy = false;
            showHandTool = true;
            sendWholeScreenEvent();
        } else if (v == this.discardButton) {
            // Discard finishes with clearCacheOnDestroy still true, so the held screenshot is
            // recycled.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0, and the orientation falls back to portrait.
        this.topHeight = getIntent().getIntExtra("TopHeight", 0);
        this.bottomHeight = getIntent().getIntExtra("BottomHeight", 0);
        this.leftWidth = getIntent().getIntExtra("LeftWidth", 0);
        this.rightWidth = getIntent().getIntExtra("RightWidth", 0);
        this.orientation = getIntent().getIntExtra("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android accepts requestWindowFeature only before setContentView, so this check must stay
        // ahead of it.
        if (this.topHeight == 0) {
            // no title bar, full screen
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(this.orientation);
        setContentView(R.layout.capture_window);
        bindViews();
        measureScreen();
        // CropView is sized to the measured content area and laid over the inflated layout with
        // addContentView.
        this.cropView = new CropView(this, this.screenWidth, this.contentHeight);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.screenWidth, this.contentHeight);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.addView(this.cropView);
        linearLayout.setTop(50);
        addContentView(linearLayout, layoutParams);
        // Registering last means no finish event can be handled before cropView exists.
        AppState.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        if (this.clearCacheOnDestroy) {
            ScreenshotHolder.getInstance().recycleScreenshot();
        }
        super.onDestroy();
        AppState.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
