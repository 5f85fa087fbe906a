/*
 * Holds one shared decelerate interpolator, created once, for the package's item animations.
 */
package com.vs.commonview.popupmenu;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

class AnimUtils {

    static final TimeInterpolator ITEM_INTERPOLATOR = new DecelerateInterpolator();
}
