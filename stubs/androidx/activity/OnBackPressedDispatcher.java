/*
 * Stand-in for androidx's back dispatcher, which no registry here serves: a back press goes to the
 * callback added last, or to the fallback when none was added.
 */
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    private final Runnable fallback;
    private final ArrayList<Runnable> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    // The owner is this dispatcher's own activity, so its callbacks live as long as it.
    public void addCallback(Activity owner, Runnable callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        if (callbacks.isEmpty()) {
            fallback.run();
        } else {
            callbacks.get(callbacks.size() - 1).run();
        }
    }
}
