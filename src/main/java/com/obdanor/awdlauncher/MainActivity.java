/*
 * Hosts a single WebView that shows a fixed home page, with pull-to-refresh, a progress bar and a
 * bottom support popup. onCreate finds the views, configures settings and cookies, attaches the
 * web and chrome clients, then either restores saved state or loads lastGoodUrl. When there is no
 * connection, showOffline swaps in a bundled offline page and sets offlineVisible. While that flag
 * is set, refresh and retry run a connectivity check instead of a plain reload. Downloads and
 * support links are handed to other apps through openExternal, and a file chooser result is passed
 * back through filePathCallback.
 */
package com.obdanor.awdlauncher;

import launcher.BackPressHandler;
import launcher.ExitClickListener;
import launcher.LauncherChromeClient;
import launcher.LauncherWebViewClient;
import launcher.MainActivityCallbacks;
import launcher.MainActivityCompanion;
import launcher.SupportClickListener;

import collections.CollectionSizes;

import checks.NullChecks;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import compat.CompatActivity;
import compat.DialogBuilder;
import compat.DialogParams;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import resources.ColorLoader;
import resources.DrawableLoader;

public final class MainActivity extends CompatActivity {
    /**
     * Pending file-chooser callback; handleFilePicked clears it before delivering, so each request
     * gets at most one answer.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebView web;
    public SwipeRefreshLayout swipe;
    public ProgressBar progress;
    private PopupWindow supportPopup;
    /**
     * Bundle key written in onSaveInstanceState and read in onCreate, so both must use this same
     * constant.
     */
    private static final String STATE_URL = "state:last_url";

    public static final MainActivityCompanion Companion = new MainActivityCompanion();

    public static final String HomeUrl = "https://www.portal.example/admin/login";

    public static final String OfflineUrl = "file:///android_asset/offline.html";

    public static final String RetryScheme = "app-retry://";

    public static final String TelegramUrl = "https://t.me/example_support_bot?start=app_support";

    public static final String WhatsAppUrl = "https://wa.me/10000000000";

    public static final String VERSION_NAME = "1.0.0";

    public static final Set<String> WEB_SCHEMES;

    static {
        String[] schemes = {"http", "https", "file", "about", "data", "javascript"};
        // Sized for six entries and filled in array order; LinkedHashSet keeps that order on
        // iteration.
        LinkedHashSet<String> set = new LinkedHashSet<>(CollectionSizes.capacityFor(6));
        for (int i = 0; i < 6; i++) {
            set.add(schemes[i]);
        }
        WEB_SCHEMES = set;
    }

    /**
     * Page that loadHome opens; it starts at HomeUrl and survives recreation through STATE_URL.
     */
    public String lastGoodUrl = HomeUrl;

    /**
     * Set only by showOffline and cleared by retry and loadHome; handleRefresh reads it to choose
     * between retry and a plain reload.
     */
    public boolean offlineVisible = false;

    public final ActivityResultLauncher filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallbacks(this));

    /**
     * Needs web to be assigned already, because third-party cookie acceptance is set per WebView;
     * onCreate calls it after findViewById.
     */
    private final void configureCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebView webView = this.web;
        // The following throw null ends this branch for the compiler whether or not the helper
        // returns; the same pattern guards every use of web, swipe and progress.
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Must run before the first load so that every page gets these settings.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private final void configureWebView() {
        WebView webView = this.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // An HTTPS page cannot load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Appends to the platform's default agent rather than replacing it, so servers still see
        // the normal browser string plus the suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " WebLauncher/" + VERSION_NAME);
    }

    /**
     * Builds the exit dialog from string resources. Only the positive button gets a listener
     * (ExitClickListener); no listener is set here for the negative one.
     */
    public final void confirmExit() {
        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.title = params.context.getText(R.string.exit_title);
        params.message = params.context.getText(R.string.exit_message);
        ExitClickListener exitListener = new ExitClickListener(this);
        params.positiveButtonText = params.context.getText(R.string.exit);
        params.positiveButtonListener = exitListener;
        params.negativeButtonText = params.context.getText(R.string.cancel);
        builder.create().show();
    }

    /**
     * Ignores results that arrive when no chooser is pending. The field is nulled before
     * onReceiveValue so a re-entrant or repeated result cannot reuse the callback.
     */
    public static void handleFilePicked(MainActivity mainActivity, ActivityResult result) {
        ValueCallback<Uri[]> valueCallback = mainActivity.filePathCallback;
        if (valueCallback == null) {
            return;
        }
        mainActivity.filePathCallback = null;
        valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data));
    }

    /**
     * Converts dp to pixels and truncates toward zero: at density 2.75, dp(8) = (int) 22.0 = 22
     * and dp(10) = (int) 27.5 = 27.
     */
    private final int dp(int i) {
        return (int) (getResources().getDisplayMetrics().density * i);
    }

    public static void openWhatsApp(PopupWindow popupWindow, MainActivity mainActivity, View view) {
        popupWindow.dismiss();
        mainActivity.openExternal(WhatsAppUrl);
    }

    /**
     * While the offline page is shown, a reload would only reload that asset, so retry runs the
     * connectivity check and tries lastGoodUrl again.
     */
    public static void handleRefresh(MainActivity mainActivity) {
        if (mainActivity.offlineVisible) {
            mainActivity.retry();
        } else {
            WebView webView = mainActivity.web;
            if (webView == null) {
                NullChecks.throwUninitialized("web");
                throw null;
            }
            webView.reload();
        }
    }

    public static void openTelegram(PopupWindow popupWindow, MainActivity mainActivity, View view) {
        popupWindow.dismiss();
        mainActivity.openExternal(TelegramUrl);
    }

    /**
     * Compares in Locale.US lower case so the result does not depend on the device locale. It
     * accepts the exact base name or any name ending in a dot plus it; a name with extra letters
     * glued directly before the base, with no dot, is rejected.
     */
    public final boolean isAwdHost(String str) {
        String lowerCase = str.toLowerCase(Locale.US);
        NullChecks.checkNotNullValue(lowerCase, "toLowerCase(...)");
        return lowerCase.equals("portal.example") || lowerCase.endsWith(".portal.example");
    }

    /**
     * Returns true when the connectivity service is unavailable, so loading is attempted anyway.
     * It returns false when there is no active network, because getNetworkCapabilities then yields
     * null.
     */
    private final boolean isOnline() {
        Object systemService = getSystemService(CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        if (connectivityManager == null) {
            return true;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void handleExitConfirmed(MainActivity mainActivity, DialogInterface dialogInterface, int i) {
        mainActivity.finish();
    }

    /**
     * Clears the offline flag before loading so a refresh during this load reloads normally.
     */
    private final void loadHome() {
        this.offlineVisible = false;
        WebView webView = this.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        webView.loadUrl(this.lastGoodUrl);
    }

    /**
     * Only ActivityNotFoundException is caught, which covers the case where no app handles the
     * URI; it shows a long toast.
     */
    public final void openExternal(String str) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, R.string.no_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If the device is still offline, showOffline sets the flag again, so offlineVisible ends true
     * exactly when the offline page is what should be showing.
     */
    public final void retry() {
        this.offlineVisible = false;
        if (isOnline()) {
            loadHome();
        } else {
            showOffline();
        }
    }

    /**
     * Stops both loading indicators first so that neither is left spinning over the offline page.
     */
    public final void showOffline() {
        this.offlineVisible = true;
        SwipeRefreshLayout swipeRefreshLayout = this.swipe;
        if (swipeRefreshLayout == null) {
            NullChecks.throwUninitialized("swipe");
            throw null;
        }
        swipeRefreshLayout.setRefreshing(false);
        ProgressBar progressBar = this.progress;
        if (progressBar == null) {
            NullChecks.throwUninitialized("progress");
            throw null;
        }
        progressBar.setVisibility(View.GONE);
        WebView webView = this.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        // Skips the load when the offline page is already current, so repeated calls do not reload
        // it.
        if (NullChecks.areEqual(webView.getUrl(), OfflineUrl)) {
            return;
        }
        WebView webView2 = this.web;
        if (webView2 != null) {
            webView2.loadUrl(OfflineUrl);
        } else {
            NullChecks.throwUninitialized("web");
            throw null;
        }
    }

    /**
     * Acts as a toggle: a showing popup is dismissed; otherwise a fresh popup is inflated and
     * wired on every open.
     */
    private final void toggleSupportMenu(View view) {
        PopupWindow popupWindow = this.supportPopup;
        if (popupWindow != null && popupWindow.isShowing()) {
            PopupWindow popupWindow2 = this.supportPopup;
            if (popupWindow2 != null) {
                popupWindow2.dismiss();
                return;
            }
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.support_popup, null);
        // Focusable plus outside-touchable lets a tap outside close it.
        PopupWindow popupWindow3 = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setFocusable(true);
        popupWindow3.setElevation(dp(8));
        popupWindow3.setBackgroundDrawable(DrawableLoader.getDrawable(this, R.drawable.popup_background));
        // Both rows share SupportClickListener and differ only by the index argument; each
        // listener holds the popup so it can dismiss it.
        inflate.findViewById(R.id.whatsapp).setOnClickListener(new SupportClickListener(popupWindow3, this, 0));
        inflate.findViewById(R.id.telegram).setOnClickListener(new SupportClickListener(popupWindow3, this, 1));
        // At density 3 with a 144px anchor, x = 30 and y = -(144 + 36) = -180.
        popupWindow3.showAtLocation(view, Gravity.BOTTOM | Gravity.START, dp(10), -(view.getHeight() + dp(12)));
        // Stored so the next click and onPause can dismiss this instance.
        this.supportPopup = popupWindow3;
    }

    /**
     * Order matters: views first, then settings and cookies, then clients and listeners, and only
     * then the first load, so nothing loads before the WebView is configured.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.web = (WebView) findViewById(R.id.web);
        this.swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        this.progress = (ProgressBar) findViewById(R.id.progress);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        configureWebView();
        configureCookies();
        SwipeRefreshLayout swipeRefreshLayout = this.swipe;
        if (swipeRefreshLayout == null) {
            NullChecks.throwUninitialized("swipe");
            throw null;
        }
        swipeRefreshLayout.setColorSchemeColors(ColorLoader.getColor(this, R.color.spinner));
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipe;
        if (swipeRefreshLayout2 == null) {
            NullChecks.throwUninitialized("swipe");
            throw null;
        }
        swipeRefreshLayout2.setProgressBackgroundColorSchemeColor(ColorLoader.getColor(this, R.color.spinner_background));
        SwipeRefreshLayout swipeRefreshLayout3 = this.swipe;
        if (swipeRefreshLayout3 == null) {
            NullChecks.throwUninitialized("swipe");
            throw null;
        }
        swipeRefreshLayout3.setOnRefreshListener(new MainActivityCallbacks(this));
        findViewById(R.id.support).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NullChecks.checkNotNull(view);
                MainActivity.this.toggleSupportMenu(view);
            }
        });
        WebView webView = this.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        webView.setWebViewClient(new LauncherWebViewClient(this));
        WebView webView2 = this.web;
        if (webView2 == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        webView2.setWebChromeClient(new LauncherChromeClient(this));
        WebView webView3 = this.web;
        if (webView3 == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        // Downloads are handed to an external app by URL, not saved by the WebView.
        webView3.setDownloadListener((str, str2, str3, str4, j) -> {
            NullChecks.checkNotNull(str);
            MainActivity.this.openExternal(str);
        });
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this));
        // restoreState returns null when the bundle holds no usable WebView state; in that case
        // execution falls through to loadHome.
        if (bundle != null) {
            WebView webView4 = this.web;
            if (webView4 == null) {
                NullChecks.throwUninitialized("web");
                throw null;
            }
            if (webView4.restoreState(bundle) != null) {
                String string = bundle.getString(STATE_URL);
                this.lastGoodUrl = string == null ? HomeUrl : string;
                // Returning here keeps the restored history instead of replacing it with a fresh
                // home load.
                return;
            }
        }
        loadHome();
    }

    /**
     * Stops loading and destroys the WebView before super.onDestroy, releasing its resources while
     * the activity still exists.
     */
    @Override
    public void onDestroy() {
        WebView webView = this.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        webView.stopLoading();
        WebView webView2 = this.web;
        if (webView2 == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        webView2.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the popup window from outliving the visible activity.
        PopupWindow popupWindow = this.supportPopup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Writes in-memory cookies to storage so a session survives if the process is killed while
        // paused.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        NullChecks.checkParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        WebView webView = this.web;
        if (webView == null) {
            NullChecks.throwUninitialized("web");
            throw null;
        }
        // WebView history goes into the same bundle that onCreate passes to restoreState.
        webView.saveState(bundle);
        bundle.putString(STATE_URL, this.lastGoodUrl);
    }
}
