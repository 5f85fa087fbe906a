/*
 * Shows and hides the soft keyboard for a view through InputMethodManager, retrying the show call
 * while the framework rejects it.
 */
package com.vs.a.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicInteger;

public class KeyboardUtils {

    public static void showKeyboard(final View view) {
        if (view != null) {
            // The Handler binds to the calling thread's Looper, so showKeyboard must be called
            // from a thread that has one, normally the main thread.
            final Handler handler = new Handler();
            final AtomicInteger attempts = new AtomicInteger();
            Runnable showTask = new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    try {
                        inputMethodManager.showSoftInput(view, 0);
                    } catch (IllegalArgumentException e) {
                        // The first try runs at once; each IllegalArgumentException reposts after
                        // 100 ms for up to 10 retries, so there are at most 11 tries over about a
                        // second before it logs and gives up.
                        if (attempts.incrementAndGet() <= 10) {
                            handler.postDelayed(this, 100);
                        } else {
                            Log.e("KeyboardUtils", "Unable to open keyboard.  Giving up.", e);
                        }
                    }
                }
            };
            showTask.run();
        }
    }

    public static boolean hideKeyboard(View view) {
        if (view != null) {
            // Returns the manager's result; a null view gives false.
            return ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }
}
