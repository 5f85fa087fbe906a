/*
 * Shows a menu resource as a fixed-width list popup attached to an anchor view, optionally with
 * staggered entry animations on the rows. The constructor inflates the menu and captures item
 * dimensions and screen metrics. Each show builds a new ListPopupWindow, sizes and offsets it, and
 * attaches a MenuItemAdapter over the visible items. After the first layout pass it plays the
 * animators the adapter stored on each row. setTheme and setAnimateItems apply from the next show;
 * the listener is read at each click.
 */
package com.vs.commonview.popupmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;

import com.vs.commonview.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ListPopupMenu implements View.OnKeyListener, AdapterView.OnItemClickListener {

    private final Context appContext;
    private final Activity activity;
    private final View anchorView;
    private Theme theme = Theme.LIGHT;
    private int animStyle = ResourceIds.style.ListPopupMenuAnim;
    private Menu menu;
    private int menuItemWidth;
    private int menuItemHeight;
    private int itemSpacing;
    private int rotation;
    private ListPopupWindow popupWindow;
    private MenuItemAdapter adapter;
    private int screenWidth;
    private int screenHeight;
    private OnItemSelectedListener itemSelectedListener;
    private boolean animateItems = true;
    private AnimatorSet animatorSet;

    public ListPopupMenu(Activity activity, View anchorView, int menuRes) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.anchorView = anchorView;
        // PopupMenu serves only to inflate menuRes into a Menu; it is never shown.
        PopupMenu popupMenu = new PopupMenu(appContext, anchorView);
        popupMenu.inflate(menuRes);
        this.menu = popupMenu.getMenu();

        this.menuItemWidth = appContext.getResources().getDimensionPixelSize(ResourceIds.dimen.list_popup_menu_width);
        this.menuItemHeight = appContext.getResources().getDimensionPixelSize(ResourceIds.dimen.list_popup_menu_height);
        this.itemSpacing = 0;

        rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Caps the popup height when not all items fit. downAvailable is the larger of the space above
     * and below the anchor, minus bottom padding.
     */
    private void setHeightForItems(int numItems, Rect visibleDisplayFrame, Rect paddingRect) {
        int[] screenLocation = new int[2];
        anchorView.getLocationOnScreen(screenLocation);
        // Converts the anchor's screen y to a y inside the visible frame, so anything above that
        // frame, such as a status bar, is not counted.
        screenLocation[1] -= visibleDisplayFrame.top;
        int anchorHeight = anchorView.getHeight();
        int upAvailable = screenLocation[1];
        int downAvailable = Math.max(upAvailable, visibleDisplayFrame.height() - upAvailable - anchorHeight) - paddingRect.bottom;

        // With a row height of 100 and 430 available, 4 rows fit. 400 + 50 is not under 430, so
        // the height becomes 400 - 100 + 50 = 350. With 470 available it would be 450, always
        // ending on a half row, before padding is added.
        int numItemsVisible = downAvailable / (menuItemHeight + itemSpacing);
        if (numItemsVisible < numItems) {
            int popupHeight = numItemsVisible * (menuItemHeight + itemSpacing);
            int actualItemHeight = menuItemHeight;
            if (popupHeight + (int) (0.5f * actualItemHeight) < downAvailable) {
                popupHeight += (int) (0.5f * actualItemHeight);
            } else {
                popupHeight -= actualItemHeight;
                popupHeight += (int) (0.5f * actualItemHeight);
            }

            popupHeight = popupHeight + paddingRect.top + paddingRect.bottom;
            popupWindow.setHeight(popupHeight);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void adjustHorizontalOffset(Rect visibleFrameRect, Rect paddingRect) {
        // The offset is half the gap between the visible frame's right edge and the popup width;
        // for example, 1080 and 600 give 240. ListPopupWindow applies it relative to the anchor.
        int offset = (visibleFrameRect.right - popupWindow.getWidth()) / 2;
        popupWindow.setHorizontalOffset(offset);
    }


    /**
     * Starts every tagged row animator together; the stagger comes from the start delays set in
     * MenuItemAdapter. Rows without an animator are skipped.
     */
    private void startItemAnimations() {
        animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        ViewGroup list = popupWindow.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Animator animator = (Animator) list.getChildAt(i).getTag(ResourceIds.id.menu_item_enter_anim_id);
            if (animator != null) {
                if (builder == null) {
                    builder = animatorSet.play(animator);
                } else {
                    builder.with(animator);
                }
            }
        }
        animatorSet.start();
    }

    public void show() {
        // A new window on each call; popupMenuStyle supplies the platform's popup look.
        popupWindow = new ListPopupWindow(activity, null, android.R.attr.popupMenuStyle);
        popupWindow.setModal(true);
        popupWindow.setAnchorView(anchorView);

        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        if (this.theme == Theme.LIGHT) {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(appContext, ResourceIds.drawable.edge_menu_bg));
        } else {
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(appContext, ResourceIds.color.black_1d252d)));
        }
        // A style of -1 leaves the window's default animation.
        if (animStyle != -1) {
            popupWindow.setAnimationStyle(animStyle);
        }

        Rect visibleDisplayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
        // When the reported frame has a negative left and top, the decor view's full size is used
        // instead.
        if (visibleDisplayFrame.left < 0 && visibleDisplayFrame.top < 0) {
            visibleDisplayFrame.left = 0;
            visibleDisplayFrame.top = 0;
            visibleDisplayFrame.right = activity.getWindow().getDecorView().getWidth();
            visibleDisplayFrame.bottom = activity.getWindow().getDecorView().getHeight();
        }

        int width = menuItemWidth;
        Rect paddingRect = new Rect();
        // Background padding is added so the list content itself stays menuItemWidth wide; the
        // same padding feeds the height calculation.
        popupWindow.getBackground().getPadding(paddingRect);
        width += paddingRect.left + paddingRect.right;
        popupWindow.setWidth(width);

        // Only visible items reach the adapter.
        int numItems = menu.size();
        List<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < numItems; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                menuItems.add(item);
            }
        }

        setHeightForItems(numItems, visibleDisplayFrame, paddingRect);
        adjustHorizontalOffset(visibleDisplayFrame, paddingRect);
        adapter = new MenuItemAdapter(appContext, this, menuItems);
        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(this);
        // The list view exists only after show, so the focus and key setup must follow it.
        popupWindow.show();
        popupWindow.getListView().setItemsCanFocus(true);
        popupWindow.getListView().setOnKeyListener(this);
        if (animateItems) {
            // Waits for the first layout so the rows exist as children before their animators are
            // collected. The listener removes itself, so the animations start only once per show.
            popupWindow.getListView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    popupWindow.getListView().removeOnLayoutChangeListener(this);
                    startItemAnimations();
                }
            });
        }
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        itemSelectedListener = onItemSelectedListener;
    }

    public void setAnimateItems(boolean animateItems) {
        this.animateItems = animateItems;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public enum Theme {
        LIGHT,
        DARK
    }

    /**
     * The id passed on comes from MenuItemAdapter.getItemId, which is the menu item's own id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(view, position, id);
        }
    }

    /**
     * Returns false so key events are not consumed and the list handles them as usual.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position, long id);
    }
}
