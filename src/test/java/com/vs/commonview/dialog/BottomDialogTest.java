/*
 * Robolectric test of BottomDialog on a 400 by 700 dp screen with the landscape qualifier. Once
 * shown, its window must sit at the bottom with a width equal to the shorter screen side.
 * Dismissed, it must stop showing; shown again, it must be the latest dialog and still host the
 * same content view.
 */
package com.vs.commonview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w400dp-h700dp-land")
public class BottomDialogTest {

    @Test
    public void showsContentAtTheBottomAsWideAsTheShorterSide() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView content = new TextView(activity);
        BottomDialog bottomDialog = new BottomDialog(activity, android.R.style.Theme_Dialog, content);
        bottomDialog.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Math.min keeps the check right whichever side the display metrics make shorter under
        // these qualifiers.
        assertEquals(Math.min(width, height), lp.width);

        bottomDialog.dismiss();
        assertFalse(dialog.isShowing());

        bottomDialog.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The content's root must be the decor view of the dialog now showing, so the same content
        // view is placed in the window shown again.
        assertEquals(ShadowDialog.getLatestDialog().getWindow().getDecorView(), content.getRootView());
    }
}
