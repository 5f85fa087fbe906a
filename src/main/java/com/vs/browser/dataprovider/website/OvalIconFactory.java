/*
 * Makes filled oval drawables for website icons. The color comes from a color string, or else from
 * a random entry in a palette of twelve color resources. The same palette also supplies the random
 * picks for randomColorName.
 */
package com.vs.browser.dataprovider.website;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.vs.browser.database.AppResources;

public class OvalIconFactory {
    /**
     * These are resource IDs, not color values; they must be resolved through a Context before
     * use.
     */
    private static int[] randomBgColors = new int[]{
            AppResources.ColorRes.random_bg_color_1,
            AppResources.ColorRes.random_bg_color_2,
            AppResources.ColorRes.random_bg_color_3,
            AppResources.ColorRes.random_bg_color_4,
            AppResources.ColorRes.random_bg_color_5,
            AppResources.ColorRes.random_bg_color_6,
            AppResources.ColorRes.random_bg_color_7,
            AppResources.ColorRes.random_bg_color_8,
            AppResources.ColorRes.random_bg_color_9,
            AppResources.ColorRes.random_bg_color_10,
            AppResources.ColorRes.random_bg_color_11,
            AppResources.ColorRes.random_bg_color_12
    };

    private static int pickRandomColor() {
        // Math.random() is in [0, 1), so with 12 entries the product floors to an index from 0 to
        // 11 and never goes out of bounds.
        return randomBgColors[(int) (Math.random() * randomBgColors.length)];
    }

    // Falls back to a random color when the string is empty or cannot be parsed
    private static int parseColorOrRandom(Context context, String colorString) {
        // -1 marks "no color parsed yet", so an empty string and a parse failure both lead to the
        // random fallback.
        int color = -1;
        if (!TextUtils.isEmpty(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (color == -1) {
            color = ContextCompat.getColor(context, pickRandomColor());
        }
        return color;
    }

    /**
     * The fill color is set on the ShapeDrawable's own Paint; the drawable has no bounds until the
     * view that uses it sets them.
     */
    public static Drawable createIcon(Context context, String colorString) {
        int color = parseColorOrRandom(context, colorString);
        OvalShape shape = new OvalShape();
        ShapeDrawable ret = new ShapeDrawable(shape);
        ret.getPaint().setColor(color);
        ret.getPaint().setStyle(Paint.Style.FILL);
        return ret;
    }

    /**
     * Picks a random palette resource ID and returns the result of Context.getString for that ID.
     */
    public static String randomColorName(Context context) {
        int color = pickRandomColor();
        return context.getString(color);
    }
}
