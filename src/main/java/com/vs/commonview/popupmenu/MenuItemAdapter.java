/*
 * Binds menu items to rows that show an optional icon and a title. Each newly inflated row gets an
 * entry animator, stored under a keyed tag, which ListPopupMenu later collects and plays.
 * Out-of-range positions yield a null item and an id of -1.
 */
package com.vs.commonview.popupmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs.commonview.ResourceIds;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    private final List<MenuItem> menuItems;
    private final ListPopupMenu popupMenu;
    /**
     * Cached to convert the 10 dp slide distance into pixels.
     */
    private final float density;

    MenuItemAdapter(Context context, ListPopupMenu popupMenu, List<MenuItem> menuItems) {
        this.context = context;
        this.popupMenu = popupMenu;
        this.menuItems = menuItems;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The row fades in from transparent while sliding down from 10 dp above its place, over 350
     * ms. The start delay is 150 ms plus 80 ms per position, so row 2 starts at 310 ms.
     */
    private Animator createItemEnterAnimator(final View view, int position) {
        float offset = -10f * density;

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, offset, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translationY);
        set.setDuration(350);
        set.setStartDelay(position * 80 + 150);
        set.setInterpolator(AnimUtils.ITEM_INTERPOLATOR);

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(0);
            }
        };
        set.addListener(listener);
        return set;
    }

    public MenuItem getMenuItem(int position) {
        if (position < 0 || position >= menuItems.size()) {
            return null;
        }
        return menuItems.get(position);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return getMenuItem(i);
    }

    @Override
    public long getItemId(int i) {
        if (i < 0 || i >= menuItems.size()) {
            return -1;
        }
        return menuItems.get(i).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = getMenuItem(position);

        // For an out-of-range position the given convertView is returned unchanged.
        if (item != null) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.layout.item_list_popup_menu_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // The animator is made only when a row is inflated and keeps the delay of that
                // first position; a recycled row reuses its existing animator.
                convertView.setTag(ResourceIds.id.menu_item_enter_anim_id, createItemEnterAnimator(convertView, position));
            } else {
                // The unkeyed tag holds the holder and the keyed tag holds the animator, so the
                // two never overwrite each other.
                holder = (ViewHolder) convertView.getTag();
            }

            Drawable icon = item.getIcon();
            holder.iconView.setImageDrawable(icon);
            // An item without an icon hides the icon view entirely.
            holder.iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            holder.titleView.setText(item.getTitle());
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public View divider;

        ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(ResourceIds.id.menu_item_icon);
            titleView = (TextView) view.findViewById(ResourceIds.id.menu_item_text);
            divider = view.findViewById(ResourceIds.id.line);
        }
    }
}
