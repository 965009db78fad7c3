/*
 * MainActivity's web client: link routing, the offline page on errors, and lastGoodUrl.
 */
package launcher;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import checks.NullChecks;

import com.obdanor.awdlauncher.MainActivity;

public final class LauncherWebViewClient extends WebViewClient {
    private final MainActivity activity;

    public LauncherWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        // Retry links are checked before the scheme rules. They go to the activity's retry and
        // never load as links.
        if (url.startsWith(MainActivity.RetryScheme)) {
            this.activity.retry();
            return true;
        }
        // The WebView hands over canonical URLs: lower-case schemes, and a host for http(s).
        String scheme = uri.getScheme();
        // A link leaves the WebView when its scheme is not in WEB_SCHEMES, or when its scheme is
        // http or https and isAwdHost rejects its host. For example, a tel link and a foreign
        // https host both go to openExternal, while a portal page returns false and loads in
        // place.
        if (!MainActivity.WEB_SCHEMES.contains(scheme) || (scheme.startsWith("http") && !this.activity.isAwdHost(uri.getHost()))) {
            this.activity.openExternal(url);
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors from subframes are ignored. Only a failed main-frame load swaps in the offline
        // page.
        if (request.isForMainFrame()) {
            this.activity.showOffline();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SwipeRefreshLayout swipeRefreshLayout = this.activity.swipe;
        if (swipeRefreshLayout == null) {
            NullChecks.throwUninitialized("swipe");
            throw null;
        }
        swipeRefreshLayout.setRefreshing(false);
        // Pages that finish while the offline page is showing, including the offline page itself,
        // are not recorded. This way lastGoodUrl keeps the last real page for retry to return to.
        if (!this.activity.offlineVisible && url != null) {
            this.activity.lastGoodUrl = url;
        }
    }
}
