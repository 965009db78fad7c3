/*
 * Back in MainActivity: goes back in the WebView's history, or asks before exiting when it has none.
 */
package launcher;

import android.webkit.WebView;

import checks.NullChecks;

import com.obdanor.awdlauncher.MainActivity;

public final class BackPressHandler implements Runnable {
    private final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WebView webView = this.activity.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.activity.confirmExit();
        }
    }
}
