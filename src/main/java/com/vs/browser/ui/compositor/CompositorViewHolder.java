/*
 * Hosts the current tab's content view as its lowest child and swaps it whenever the tab selection
 * changes or the current tab reports a page shown. A SwipeToolbarController, when set, receives
 * this as its listener; it shifts the content by translation and margins as the toolbar moves, and
 * it gets first claim on touch events. attachTabModel must run before any tab change is handled,
 * because onTabChanged reads the selector without a null check.
 */
package com.vs.browser.ui.compositor;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.vs.browser.core.impl.tab.EmptyTabObserver;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tab.TabObserver;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.core.impl.tabmodel.EmptyTabModelSelectorObserver;
import com.vs.browser.ui.gesture.SwipeToolbarController;

public class CompositorViewHolder extends RelativeLayout implements SwipeToolbarController.ToolbarListener {

    private Context context;
    private TabModelSelector tabModel;
    private TabObserver tabObserver;

    private Tab currentTab;
    private View attachedView;
    private boolean attachFocusable = true;

    private int attachOffset;
    private SwipeToolbarController fullscreenManager;

    public CompositorViewHolder(Context context) {
        this(context, null);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // A page shown in the observed tab may come with a different content view, so the full
        // tab-change path reruns to reattach it.
        this.tabObserver = new EmptyTabObserver() {
            @Override
            public void onPageShown(Tab tab) {
                onTabChanged();
            }
        };
    }

    private void setViewAttached(boolean attached) {
        if (attachedView != null) {
            if (attached) {
                // A view can have only one parent, so it is removed from any other ViewGroup
                // first. Index 0 keeps it beneath every other child of this layout.
                if (attachedView.getParent() != this) {
                    if (attachedView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) attachedView.getParent()).removeView(attachedView);
                    }
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    addView(attachedView, 0, layoutParams);
                }
            } else {
                if (attachedView.getParent() == this) {
                    // The holder is made focusable before the child leaves, so focus held inside
                    // the child can settle here. If the holder has focus and the input method is
                    // active for it, the soft keyboard is hidden so it doesn't stay up for a
                    // removed view.
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    if (hasFocus()) {
                        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (mgr.isActive(this)) {
                            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0, null);
                        }
                    }
                    removeView(attachedView);
                }
            }
        }
    }

    private void onTabChanged() {
        Tab tab = tabModel.getCurrentTab();

        setTab(tab);

        if (tab != null) {
            if (null != fullscreenManager) {
                // The toolbar is shown only for a page that is not a new tab page while the
                // controller is in display mode. Every other case hides it, and the bottom bar is
                // reset either way.
                if (!tab.isNewTabPage() && fullscreenManager.isDisplayMode()) {
                    fullscreenManager.showToolbar();
                } else {
                    fullscreenManager.hideToolbar();
                }
                fullscreenManager.resetBottomBar();

                fullscreenManager.onTabChanged(tab);
            }
        }
    }

    private void setTab(Tab tab) {
        if (tab == null) {
            return;
        }

        // The observer moves only when the tab really changes, so one tab never gets it registered
        // twice. A null tab returns early and keeps the previous tab and view.
        if (currentTab != tab) {
            if (currentTab != null) {
                currentTab.removeObserver(tabObserver);
            }
            tab.addObserver(tabObserver);
        }
        currentTab = tab;
        final View newContent = tab.getView();
        // Re-selecting a tab whose non-null view is already attached does nothing. A null view
        // detaches the old one and leaves attachedView null.
        if (newContent != null && attachedView == newContent) {
            return;
        }
        setViewAttached(false);
        attachedView = newContent;
        setViewAttached(attachFocusable);
    }

    public void detachFullscreenManager() {
        fullscreenManager.setListener(null);
    }

    @Override
    public void onToolbarOffset(int translation) {
        if (attachedView != null) {
            // The fixed offset from attachTabModel is added to the toolbar translation. With an
            // offset of 56 px and a translation of -20, the content sits at 36.
            ViewCompat.setTranslationY(attachedView, attachOffset + translation);
        }
    }

    @Override
    public void setTabOffsets(int offset, int topContentOffsetPx, int bottomContentOffsetPx) {
        if (attachedView != null) {
            // The cast relies on setViewAttached having added the view with
            // RelativeLayout.LayoutParams.
            LayoutParams layoutParams = (LayoutParams) attachedView.getLayoutParams();
            layoutParams.topMargin = topContentOffsetPx;
            layoutParams.bottomMargin = bottomContentOffsetPx;
            attachedView.setLayoutParams(layoutParams);
            // Once a top margin positions the content, any translation left over from swiping is
            // cleared so the two don't add up.
            if (topContentOffsetPx != 0) {
                attachedView.setTranslationY(0.0f);
            }
        }
    }

    public void attachTabModel(TabModelSelector tabModel, int offsetDimenRes) {
        // The dimension resource is converted to pixels once here and reused for every toolbar
        // offset.
        this.attachOffset = context.getResources().getDimensionPixelSize(offsetDimenRes);
        this.tabModel = tabModel;
        this.tabModel.addObserver(new EmptyTabModelSelectorObserver() {
            @Override
            public void onTabModelChanged() {
                onTabChanged();
            }
            @Override
            public void onTabAdded(Tab tab) {

            }
        });
        // Runs once right away so the current tab is attached without waiting for the first model
        // change.
        onTabChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fullscreenManager != null) {
            // Intercepting when the controller consumes the event sends the rest of the gesture to
            // this view's onTouchEvent instead of the tab content.
            if (fullscreenManager.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fullscreenManager != null) {
            // With a controller present, its result alone decides whether the event is handled.
            return fullscreenManager.onHorizontalTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setAttachViewHeight(int height) {
        if (attachedView != null) {
            ViewGroup.LayoutParams layoutParams = attachedView.getLayoutParams();
            layoutParams.height = height;
            attachedView.setLayoutParams(layoutParams);
        }
    }

    public void setFullscreenManager(SwipeToolbarController fullscreenManager) {
        this.fullscreenManager = fullscreenManager;
        // Registering this as the listener is what routes toolbar offsets to onToolbarOffset and
        // setTabOffsets. detachFullscreenManager undoes it and needs this call to have run first.
        this.fullscreenManager.setListener(this);
    }
}
