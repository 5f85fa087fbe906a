/*
 * Resets shared state before each test and records bus events during it. Static instance fields
 * are cleared by reflection so their holders build new objects, and DataProvider is always rebuilt
 * on the Robolectric application. The returned object is registered on the AppState bus and keeps
 * each TaggedValue code until stop is called. row lays a list out at a fixed size so its row views
 * exist.
 */
package com.vs.browser;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.browser.dataprovider.DataProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Fresh singletons on this test's application, and a recorder of posted event codes. */
public class TestEnv {
    /**
     * Codes are kept in posting order, duplicates included.
     */
    public final List<Integer> codes = new ArrayList<>();

    /**
     * Each name must be a fully qualified class with a static field called instance, or forName or
     * getDeclaredField throws.
     */
    public static TestEnv start(String... singletons) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : singletons) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field f = DataProvider.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DataProvider.init(app);
        // Registration comes after the resets, so events posted while re-initialising are not
        // recorded.
        TestEnv env = new TestEnv();
        AppState.getInstance().register(env);
        return env;
    }

    @Subscribe
    public void onEvent(TaggedValue value) {
        codes.add(value.getCode());
    }

    public void stop() {
        AppState.getInstance().unregister(this);
    }

    /**
     * Pending main-thread work such as adapter updates runs first; measuring and laying out at
     * 1080x1920 then creates view holders. A position outside that area has no holder, and reading
     * itemView then throws NullPointerException.
     */
    public static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
