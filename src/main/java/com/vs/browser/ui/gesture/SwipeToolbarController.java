/*
 * Slides the toolbar (by translating the content view between 0 and -toolbarHeight) and the bottom
 * bar (translating it down between 0 and bottomBarHeight) as the user drags vertically, snapping
 * part-way positions on release. It also turns horizontal swipes that start near a screen edge
 * into a sliding panel and a back or forward navigation of the current tab. The owner feeds
 * vertical handling through onTouchEvent and edge swipes through onHorizontalTouchEvent; both
 * share lastX, lastY and downX. onTabChanged reports margins to the listener, which it calls
 * without a null check, so setListener must be called first.
 */
package com.vs.browser.ui.gesture;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.calnevia.lite.browser.R;
import com.vs.a.util.DensityUtil;
import com.vs.a.util.RtlUtils;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.browser.ui.bottombar.Bottombar;

public class SwipeToolbarController {

    private final TabModelSelector tabModel;
    private final Settings settings;
    private final Context context;
    private final View contentView;
    private final int toolbarHeight;
    private final int bottomBarHeight;
    private final int touchSlop;
    private final int peekHeight;

    private int toolbarOffset;
    private int screenWidth;
    private int screenHeight;
    /**
     * Horizontal movement summed since the last down in onHorizontalTouchEvent; positive is
     * rightwards.
     */
    private int swipeDelta;
    /**
     * X of the last down, used to decide which screen edge a swipe started from.
     */
    private int downX;
    private int lastX;
    private int lastY;
    /**
     * Measured after the first layout; zero until then.
     */
    private int panelWidth;

    private View leftPanel;
    private View rightPanel;
    private int toolbarShownOffset;
    private final Bottombar bottomBar;

    private ToolbarListener listener;

    /**
     * The two dimension resource ids are converted to pixel heights here.
     */
    public SwipeToolbarController(Activity activity, TabModelSelector tabModel, View contentView, int toolbarHeightRid,
                                  Bottombar bottombar, int bottomBarHeightRid) {
        this.context = activity.getApplicationContext();
        this.tabModel = tabModel;
        this.contentView = contentView;
        this.toolbarHeight = activity.getResources().getDimensionPixelSize(toolbarHeightRid);
        this.peekHeight = activity.getResources().getDimensionPixelSize(R.dimen.ew);
        this.toolbarShownOffset = 0;
        this.toolbarOffset = toolbarHeight;

        this.bottomBar = bottombar;
        this.bottomBarHeight = activity.getResources().getDimensionPixelSize(bottomBarHeightRid);
        this.leftPanel = activity.findViewById(R.id.n9);
        this.rightPanel = activity.findViewById(R.id.n_);
        settings = DataProvider.getInstance().getSettings();
        // Panels are hidden when swipe navigation is off or the layout is right-to-left.
        leftPanel.setVisibility(canSwipeTabs() ? View.VISIBLE:View.GONE);
        rightPanel.setVisibility(canSwipeTabs() ? View.VISIBLE:View.GONE);
        // Width is only known after layout; the listener removes itself so panels are parked once,
        // the left one shifted left by its width and the right one right by it.
        leftPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                leftPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                panelWidth = leftPanel.getWidth();
                leftPanel.setTranslationX(-panelWidth);
                rightPanel.setTranslationX(panelWidth);
            }
        });

        screenWidth = DensityUtil.getScreenWidth(context);
        screenHeight = DensityUtil.getScreenHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds the offset to the content view's translation and clamps to the range -toolbarHeight..0,
     * acting only when there is room in that direction. Example: height 56, current -50, offset
     * -20 gives -70, clamped to -56. Returns true and notifies the listener when it moves.
     */
    private boolean moveToolbarBy(int offset) {
        if (offset != 0) {
            int currentOffset = (int) ViewCompat.getTranslationY(contentView);
            // A positive offset (finger moving down) reveals the toolbar only if it is partly
            // hidden; a negative one hides only if not already fully hidden.
            if ((offset > 0 && currentOffset < 0)
                    || (offset < 0 && currentOffset > -toolbarHeight)) {
                int newOffset = currentOffset + offset;
                if (newOffset < 0) {
                    if (newOffset <= -toolbarHeight) newOffset = -toolbarHeight;
                } else {
                    newOffset = 0;
                }

                ViewCompat.setTranslationY(contentView, newOffset);
                if (listener != null) listener.onToolbarOffset(newOffset);
                return true;
            }
        }
        return false;
    }

    // A positive offset moves the bottom bar up (towards shown).
    private boolean moveBottomBarBy(int offset) {
        if (offset != 0) {
            int currentOffset = (int) ViewCompat.getTranslationY(bottomBar);
            if ((offset > 0 && currentOffset > 0)
                    || (offset < 0 && currentOffset < bottomBarHeight)) {
                // Translation grows downward, so the offset is subtracted, then clamped to
                // 0..bottomBarHeight. Example: height 48, current 10, offset 15 gives -5, clamped
                // to 0.
                int newOffset = currentOffset - offset;
                if (newOffset >= bottomBarHeight) {
                    newOffset = bottomBarHeight;
                } else if (newOffset <= 0) {
                    newOffset = 0;
                }

                ViewCompat.setTranslationY(bottomBar, newOffset);
                return true;
            }
        }
        return false;
    }

    /**
     * Hidden means translated down by at least its own height.
     */
    private boolean isBottomBarHidden() {
        return (int) bottomBar.getTranslationY() >= bottomBarHeight;

    }

    /**
     * Acts only on a part-way toolbar: it goes to shown if less than half hidden, else fully
     * hidden. Example: height 56, current -20 is above -28, so it animates to 0. Each frame passes
     * the gap to the target through moveToolbarBy, so the listener sees every step.
     */
    private void snapToolbar() {

        int currentOffset = (int) ViewCompat.getTranslationY(contentView);
        if (currentOffset > -toolbarHeight && currentOffset < 0) {
            ValueAnimator animator = ValueAnimator.ofInt(currentOffset, (currentOffset > -toolbarHeight / 2) ? 0 : -toolbarHeight);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    moveToolbarBy(value - (int) ViewCompat.getTranslationY(contentView));
                }
            });
            animator.start();
        }
    }

    /**
     * Acts only when the bottom bar is part-way hidden; the 200 ms animator applies each frame
     * through moveBottomBarBy.
     */
    private void snapBottomBar() {

        int currentOffset = (int) ViewCompat.getTranslationY(bottomBar);
        if (currentOffset > 0 && currentOffset < bottomBarHeight) {
            ValueAnimator animator = ValueAnimator.ofInt((currentOffset > bottomBarHeight / 2) ? 0 : bottomBarHeight, currentOffset);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    moveBottomBarBy(value - (int) ViewCompat.getTranslationY(bottomBar));
                }
            });
            animator.start();
        }
    }

    /**
     * Swipe navigation needs the slide-back setting on and a left-to-right layout.
     */
    private boolean canSwipeTabs() {
        return settings.isSlideBack() && !RtlUtils.isRtl();
    }

    /**
     * Margins by case: new tab page reserves only the bottom bar, auto-hide reserves nothing, list
     * layout reserves toolbar and bottom bar, anything else only the bottom bar. The toolbar is
     * shown only in list layout on a normal page. A null tab is ignored.
     */
    public void onTabChanged(Tab t) {
        if (t != null) {
            boolean displayMode = settings.isListLayout();
            boolean isToolbarHideableInNormalMode = settings.isAutoHideToolbar();
            boolean isNativePage = t.isNewTabPage();
            if (isNativePage) {
                listener.setTabOffsets(-1, 0, bottomBarHeight);
            } else if (isToolbarHideableInNormalMode) {
                listener.setTabOffsets(-1, 0, 0);
            } else if (displayMode) {
                listener.setTabOffsets(-1, toolbarHeight, bottomBarHeight);
            } else {
                listener.setTabOffsets(-1, 0, bottomBarHeight);
            }
            if(displayMode && !isNativePage){
                showToolbar();
            } else {
                hideToolbar();
            }
            bottomBar.setDisplayMode(displayMode);
        }
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public boolean isDisplayMode() {
        return settings.isListLayout();
    }

    /**
     * Vertical drags move the bars when the bottom bar is already hidden, or the page is
     * scrollable, not a new tab page and auto-hide is on; the toolbar moves only in list layout.
     * Returns true only for a mostly horizontal move that began in the outer eighth of the screen
     * where the tab can go back or forward. Example: width 1080 gives a 135 px edge, so a down at
     * x 100 checks canGoBack.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isToolbarHideableInNormalMode = settings.isAutoHideToolbar();
        boolean displayMode = settings.isListLayout();
        boolean handled = false;
        Tab tab = tabModel.getCurrentTab();
        if (tab == null) return false;
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                downX = lastX;
                break;
            case MotionEvent.ACTION_MOVE:
                // The axis is chosen per move event from the step since the last event; equal
                // steps do nothing.
                int dx = Math.abs((int) ev.getX() - lastX);
                int dy = Math.abs((int) ev.getY() - lastY);
                if (dx < dy) {
                    if (isBottomBarHidden() || (!tab.isNewTabPage() && tab.isPageScrollable() && isToolbarHideableInNormalMode)) {
                        if (displayMode) {
                            // The signed step is passed: moving the finger down is positive and
                            // reveals the bars.
                            moveToolbarBy((int) (ev.getY() - lastY));
                        }
                        moveBottomBarBy((int) (ev.getY() - lastY));
                    }
                } else if (dx > dy) {
                    if (canSwipeTabs()) {
                        if (downX < screenWidth / 8) {
                            handled = tab.canGoBack();
                        } else if (downX > screenWidth - screenWidth / 8) {
                            handled = tab.canGoForward();
                        }
                    }
                }

                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, part-way bars are snapped to shown or hidden.
                if (isBottomBarHidden() || (!tab.isNewTabPage() && isToolbarHideableInNormalMode)) {
                    if (displayMode) {
                        snapToolbar();
                    }
                    snapBottomBar();
                }
                // Clears the touch state shared with onHorizontalTouchEvent.
                lastX = 0;
                lastY = 0;
                downX = 0;
                leftPanel.setTranslationX(-panelWidth);
                rightPanel.setTranslationX(screenWidth);
                break;
        }

        return handled;
    }

    /**
     * Re-reads the screen size and reapplies the current tab's margins and toolbar state.
     */
    public void refreshMetrics() {
        screenWidth = DensityUtil.getScreenWidth(context);
        screenHeight = DensityUtil.getScreenHeight(context);
        onTabChanged(tabModel.getCurrentTab());
    }

    /**
     * Always returns false, so it never consumes the event. From the left edge the panel's
     * translation is swipeDelta - panelWidth, capped at 0; example: width 200, delta 120 gives
     * -80. The right edge mirrors this with swipeDelta + panelWidth, floored at 0.
     */
    public boolean onHorizontalTouchEvent(MotionEvent ev) {
        Tab tab = tabModel.getCurrentTab();
        if (tab == null) return false;
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                downX = (int) ev.getX();
                swipeDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getX() - lastX;
                int dy = (int) ev.getY() - lastY;
                if (Math.abs(dx) > Math.abs(dy))  {
                    swipeDelta += dx;
                    if (downX < screenWidth / 8) { // left edge
                        // Only rightward totals move the back panel, and only if the tab can go
                        // back.
                        if (tab.canGoBack() && swipeDelta >= 0) {
                            int final_dx = swipeDelta - panelWidth;
                            if (final_dx > 0) final_dx = 0;
                            ViewCompat.setTranslationX(leftPanel, final_dx);
                            leftTriggered = true;
                        }
                    } else if (downX > screenWidth - screenWidth / 8) { // right edge
                        // Only leftward totals move the forward panel, and only if the tab can go
                        // forward.
                        if (tab.canGoForward() && swipeDelta <= 0) {
                            int final_dx = swipeDelta + panelWidth;
                            if (final_dx < 0) final_dx = 0;
                            ViewCompat.setTranslationX(rightPanel, final_dx);
                            rightTriggered = true;
                        }
                    }
                }
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The triggered flags are cleared on release, so each gesture must reach its panel.
                if (leftTriggered && swipeDelta >= panelWidth) {
                    // Navigation needs the swipe to cover the full panel width, so the panel must
                    // be fully in.
                    tab.goBack();
                } else if (rightTriggered && swipeDelta <= -panelWidth) {
                    tab.goForward();
                }
                lastX = 0;
                lastY = 0;
                downX = 0;
                swipeDelta = 0;
                leftTriggered = false;
                rightTriggered = false;
                // Panels are parked again after every release.
                ViewCompat.setTranslationX(leftPanel, -panelWidth);
                ViewCompat.setTranslationX(rightPanel, screenWidth);
                break;
        }

        return false;
    }

    /**
     * Set once a move has shown the matching panel; read and cleared on release.
     */
    private boolean leftTriggered, rightTriggered;


    /**
     * The listener hears about the offset only when auto-hide is on.
     */
    public void showToolbar() {
        ViewCompat.setTranslationY(contentView, 0);
        if (listener != null && settings.isAutoHideToolbar()) listener.onToolbarOffset(0);
    }

    public void hideToolbar() {
        ViewCompat.setTranslationY(contentView, -toolbarHeight);
        if (listener != null && settings.isAutoHideToolbar())
            listener.onToolbarOffset(-toolbarHeight);
    }

    /**
     * Reveals peekHeight pixels of a toolbar that is hidden at all; a fully shown toolbar is left
     * alone.
     */
    public void peekToolbar() {
        int currentOffset = (int) ViewCompat.getTranslationY(contentView);
        if (currentOffset < 0) {
            ViewCompat.setTranslationY(contentView, -toolbarHeight + peekHeight);
        }
    }

    /**
     * Hides fully only when the toolbar is already at least partly hidden.
     */
    public void hideToolbarFully() {
        int currentOffset = (int) ViewCompat.getTranslationY(contentView);
        if (currentOffset < 0) {
            ViewCompat.setTranslationY(contentView, -toolbarHeight);
        }
    }

    public void resetBottomBar() {
        ViewCompat.setTranslationY(bottomBar, 0);
    }


    /**
     * onToolbarOffset gets the content view's translation, from 0 down to -toolbarHeight;
     * setTabOffsets gets the margins chosen in onTabChanged.
     */
    public interface ToolbarListener {
        void onToolbarOffset(final int offset);

        void setTabOffsets(int leftMarginOffset, int topMarginOffset, int bottomMarginOffset);
    }

}
