/*
 * A Runnable that picks its action by index: 0 starts MainActivity from the splash target.
 */
package launcher;

import com.obdanor.awdlauncher.SplashActivity;

public final class IndexedRunnable implements Runnable {
    private final int index;
    private final Object target;

    public IndexedRunnable(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.index == 0) {
            SplashActivity.startMain((SplashActivity) this.target);
        }
    }
}
