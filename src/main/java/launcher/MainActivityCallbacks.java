/*
 * MainActivity's file-picker result callback and pull-to-refresh listener in one class.
 */
package launcher;

import androidx.activity.result.ActivityResult;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdanor.awdlauncher.MainActivity;

import compat.CompatActivity;

/**
 * One instance serves two roles, and each method only forwards to a static handler on
 * MainActivity.
 */
public final class MainActivityCallbacks implements CompatActivity.ResultCallback, SwipeRefreshLayout.OnRefreshListener {
    private final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        // The cast assumes that this callback is registered only with a contract whose results are
        // ActivityResult. A result of any other type throws ClassCastException here.
        MainActivity.handleFilePicked(this.activity, (ActivityResult) result);
    }

    @Override
    public void onRefresh() {
        MainActivity.handleRefresh(this.activity);
    }
}
