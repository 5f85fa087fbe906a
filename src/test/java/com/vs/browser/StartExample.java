/*
 * Runs one Robolectric test with native graphics that follows the app's startup chain, building
 * each activity from the intent the previous one started. The loop ends at the first activity that
 * starts nothing. It then reads a few views by id from that last activity and renders its decor
 * view into a bitmap. The only state shared between steps is the current intent and the last
 * activity built.
 */
package com.vs.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnevia.lite.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: MAIN/LAUNCHER to the launcher activity, then each activity
 * it starts. Prints what the resumed screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Limiting the launcher query to this application's package means only its own activities
        // match; get(0) throws if none is declared, and if several match, the first one returned
        // is used.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.getComponentName());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("start " + intent.getComponent().getClassName() + " action=" + intent.getAction());
            // The component's class is loaded by name, and asSubclass throws ClassCastException if
            // it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start and resume; any startActivity call
            // made meanwhile is only recorded on its shadow, not run.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // getNextStartedActivity removes and returns the first recorded intent, or null, which
            // ends the loop; so a launcher activity that starts one screen, which starts nothing,
            // gives two passes, and only the first intent each activity starts is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("resumed: " + activity.getClass().getName());
        // The same text id R.id.mx is looked up inside each bar, so each lookup is limited to that
        // bar's subtree.
        View toolbar = activity.findViewById(R.id.ma);
        View bottombar = activity.findViewById(R.id.b2);
        System.out.println("toolbar text: " + ((TextView) toolbar.findViewById(R.id.mx)).getText());
        System.out.println("bottom bar text: " + ((TextView) bottombar.findViewById(R.id.mx)).getText()
                + ", tabs: " + ((TextView) bottombar.findViewById(R.id.gx)).getText());
        // This view is optional: tiles are only counted when the resumed layout contains it.
        View home = activity.findViewById(R.id.home_websites);
        if (home != null) {
            RecyclerView tiles = (RecyclerView) home.findViewById(android.R.id.list);
            System.out.println("home page tiles: " + tiles.getAdapter().getItemCount());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup; createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist; try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png " + root.getWidth() + "x" + root.getHeight());
    }
}
