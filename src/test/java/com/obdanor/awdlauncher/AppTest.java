/*
 * Robolectric tests that drive SplashActivity and MainActivity through their real lifecycle and
 * check the WebView setup, link routing, the offline and retry flow, pull-to-refresh, progress,
 * downloads, the file chooser, the support popup, back handling and recreation. Each test starts
 * from a fresh MainActivity built in open() and reaches the WebView's clients through its shadow,
 * so navigation and errors are simulated by calling client methods directly rather than by loading
 * pages. Timed behaviour is driven by idling the main looper for set durations, and launches are
 * read back from the shadow's queue of started intents.
 */
package com.obdanor.awdlauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow is registered for every test in the class, so the result of a file pick can be
 * parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.FileChooserParamsShadow.class)
public class AppTest {
    private static final String PAGE = "https://www.portal.example/admin/page";

    /** Stands in for the WebView provider's parseResult, which Robolectric does not have. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserParamsShadow {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            // Any code other than RESULT_OK, such as a cancel, yields null, while a success wraps
            // the single data Uri in a one-element array.
            return resultCode == Activity.RESULT_OK ? new Uri[] {data.getData()} : null;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowWebView web;
    private WebViewClient client;

    @Before
    public void open() {
        // setup() takes the activity through creation to resumed and visible, so main.web and its
        // clients exist before each test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = shadowOf(main.web);
        client = web.getWebViewClient();
    }

    /**
     * Only the URL and the main-frame flag vary between requests. The shown clients read only
     * those two values, so the other answers are fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Returns true when the link was taken away from the WebView, either opened elsewhere or
     * handled as a retry, and false when it loads in place.
     */
    private boolean tap(String url) {
        return client.shouldOverrideUrlLoading(main.web, request(url, true));
    }

    /** The URL of the next activity started, which must be a view of it. */
    private String opened() {
        // getNextStartedActivity removes the intent from the queue, so each call checks a new
        // launch. When nothing was started the intent is null and the test fails with an
        // exception.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Robolectric's default network has no internet capability: the device reads as offline. */
    private void goOnline() {
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Giving the active network the internet capability is what lets the retry and pull tests
        // see the device as online.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private void pull() {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Sends a down event at y=10, then a move and an up at y=300, which is a 290-pixel
            // drag. That exceeds SwipeRefreshLayout's 64dp threshold at any density below about
            // 4.5.
            main.swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 300, 0));
        }
    }

    private void back() {
        // Both events are needed because the platform activity acts on the back key when it goes
        // up after a tracked down.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private PopupWindow toggleSupport() {
        main.findViewById(R.id.support).performClick();
        // After a closing click, the latest popup window is still the one that was shown earlier,
        // now hidden.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idleFor(int millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashStartsMainAfterItsDelayAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView name = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        // No start by 1000 ms but a start by 1400 ms means the splash delay lies between those two
        // times.
        idleFor(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(400);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosedEarlyNeverStartsMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying at 700 ms, before the delay ends, must cancel the pending start, and idling a
        // further 2000 ms shows that nothing fires late.
        idleFor(700);
        splash.pause().stop().destroy();
        idleFor(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void homePageOpensInConfiguredWebView() {
        assertEquals(MainActivity.HomeUrl, main.web.getUrl());
        WebSettings settings = main.web.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        // The user agent keeps the platform string and appends the launcher's suffix.
        assertTrue(settings.getUserAgentString().endsWith(" WebLauncher/1.0.0"));
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void linksStayOnThePortalOrGoToAnotherApp() {
        // A portal link returns false and starts nothing, while a foreign host and a tel link each
        // start a view intent that carries the same URL.
        assertFalse(tap(PAGE));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(tap("https://elsewhere.example/x"));
        assertEquals("https://elsewhere.example/x", opened());
        assertTrue(tap("tel:123"));
        assertEquals("tel:123", opened());
        // The retry link shows the offline page because Robolectric's default network reads as
        // offline.
        assertTrue(tap(MainActivity.RetryScheme));
        assertEquals(MainActivity.OfflineUrl, main.web.getUrl());
    }

    @Test
    public void portalHostsAndWebSchemes() {
        assertTrue(main.isAwdHost("portal.example") && main.isAwdHost("WWW.Portal.Example"));
        // Hosts are matched without regard to case, either exactly or as a dotted subdomain. A
        // name that merely ends with the portal name, or that carries the portal name followed by
        // another domain, is rejected.
        assertFalse(main.isAwdHost("evilportal.example") || main.isAwdHost("portal.example.evil.test"));
        // These schemes must be in WEB_SCHEMES, because they stay in the WebView even though they
        // have no host.
        assertFalse(tap("about:blank") || tap("data:text/html,x") || tap("javascript:void(0)"));
    }

    @Test
    public void mainFrameErrorShowsOfflinePageAndRetryLoadsLastGoodUrlOnceOnline() {
        // An error in a subframe leaves the current page as it is.
        client.onReceivedError(main.web, request(PAGE, false), null);
        assertFalse(main.offlineVisible);
        // Switching to the offline page must also stop the refresh spinner and hide the progress
        // bar.
        main.swipe.setRefreshing(true);
        client.onReceivedError(main.web, request(PAGE, true), null);
        assertEquals(MainActivity.OfflineUrl, main.web.getUrl());
        assertFalse(main.swipe.isRefreshing());
        assertEquals(View.GONE, main.progress.getVisibility());
        // Retrying while still offline keeps the offline page. After goOnline, a retry clears
        // offlineVisible and loads lastGoodUrl.
        main.retry();
        assertTrue(main.offlineVisible);
        assertEquals(MainActivity.OfflineUrl, main.web.getUrl());
        goOnline();
        main.lastGoodUrl = PAGE;
        tap(MainActivity.RetryScheme);
        assertFalse(main.offlineVisible);
        assertEquals(PAGE, main.web.getUrl());
    }

    @Test
    public void finishedPageStopsSpinnerAndIsKeptOnlyWhileOnline() {
        main.swipe.setRefreshing(true);
        client.onPageFinished(main.web, PAGE);
        assertFalse(main.swipe.isRefreshing());
        assertEquals(PAGE, main.lastGoodUrl);
        // Once the device is offline, finishing the offline page must not overwrite the recorded
        // page.
        main.showOffline();
        client.onPageFinished(main.web, MainActivity.OfflineUrl);
        assertEquals(PAGE, main.lastGoodUrl);
    }

    @Test
    public void pullReloadsOrRetriesWhileOffline() {
        // The first pull reloads once and leaves the spinner on. While offline, a pull after going
        // online retries and loads HomeUrl instead of reloading, so the reload count stays at 1.
        pull();
        assertEquals(1, web.getReloadInvocations());
        assertTrue(main.swipe.isRefreshing());
        main.showOffline();
        goOnline();
        pull();
        assertEquals(1, web.getReloadInvocations());
        assertEquals(MainActivity.HomeUrl, main.web.getUrl());
    }

    @Test
    public void progressFollowsLoadAndHidesAt100() {
        web.getWebChromeClient().onProgressChanged(main.web, 40);
        assertEquals(40, main.progress.getProgress());
        assertEquals(View.VISIBLE, main.progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(main.web, 100);
        assertEquals(View.GONE, main.progress.getVisibility());
    }

    @Test
    public void downloadsGoToAnotherAppOrToastWhenNoneCan() {
        // The download listener hands the file URL to another app as a view intent.
        web.getDownloadListener().onDownloadStart("https://files.example/a.pdf", "", "", "application/pdf", 1);
        assertEquals("https://files.example/a.pdf", opened());
        // With checkActivities(true), a start fails when no activity resolves the intent, so
        // openExternal has to fall back to the no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.openExternal("https://files.example/b.pdf");
        assertEquals(main.getString(R.string.no_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooserResultReachesThePageOnce() {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        assertTrue(web.getWebChromeClient().onShowFileChooser(main.web, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        }));
        // The chooser's intent must be started for a result through the activity's launcher.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://files/1"));
        // The same result is delivered twice, and the page's callback must still get exactly one
        // answer, carrying the picked Uri.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(1, answers.size());
        assertEquals(picked.getData(), answers.get(0)[0]);
    }

    @Test
    public void supportButtonTogglesPopupWhoseRowsOpenLinks() {
        // The support button toggles the popup: the first click shows it and the second hides it.
        PopupWindow popup = toggleSupport();
        assertTrue(popup.isShowing());
        toggleSupport();
        assertFalse(popup.isShowing());
        popup = toggleSupport();
        // Each row closes the popup and opens its own link.
        popup.getContentView().findViewById(R.id.whatsapp).performClick();
        assertFalse(popup.isShowing());
        assertEquals(MainActivity.WhatsAppUrl, opened());
        popup = toggleSupport();
        popup.getContentView().findViewById(R.id.telegram).performClick();
        assertFalse(popup.isShowing());
        assertEquals(MainActivity.TelegramUrl, opened());
    }

    @Test
    public void backGoesBackThenAsksBeforeExit() {
        web.pushEntryToHistory(MainActivity.HomeUrl);
        web.pushEntryToHistory(PAGE);
        // With two history entries, the first back press goes back in the WebView and shows no
        // dialog.
        back();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no history left, back shows the exit dialog. Its negative button only closes the
        // dialog and leaves the activity running.
        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks reach their listeners through a posted message, so the looper is
        // idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || main.isFinishing());
        back();
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreationRestoresHistoryAndLastGoodUrl() {
        web.pushEntryToHistory(PAGE);
        main.lastGoodUrl = PAGE;
        // Recreation must carry both the WebView history and lastGoodUrl through saved state.
        MainActivity again = controller.recreate().get();
        assertEquals(PAGE, again.lastGoodUrl);
        assertEquals(PAGE, again.web.getUrl());
    }

    @Test
    public void recreationWithoutHistoryLoadsHome() {
        MainActivity again = controller.recreate().get();
        // With no saved history, the recreated activity loads HomeUrl.
        assertEquals(MainActivity.HomeUrl, shadowOf(again.web).getLastLoadedUrl());
    }

    @Test
    public void pauseClosesPopupAndDestroyReleasesWebView() {
        PopupWindow popup = toggleSupport();
        // Pausing must dismiss an open popup, and destroying the activity must destroy its
        // WebView.
        controller.pause();
        assertFalse(popup.isShowing());
        controller.stop().destroy();
        assertTrue(web.wasDestroyCalled());
    }
}
