/*
 * Shows a splash layout, then after a 1400 ms delay on the main thread runs launchMain, which
 * starts MainActivity with a fade and finishes the splash.
 */
package com.obdanor.awdlauncher;

import launcher.IndexedRunnable;
import launcher.SplashActivityCompanion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import compat.CompatActivity;

public final class SplashActivity extends CompatActivity {
    @Deprecated
    public static final long SPLASH_DURATION_MS = 1400L;
    private static final SplashActivityCompanion Companion = new SplashActivityCompanion();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable launchMain = new IndexedRunnable(0, this);

    public static void startMain(SplashActivity splashActivity) {
        splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
        splashActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing here removes the splash from the back stack.
        splashActivity.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        this.handler.postDelayed(this.launchMain, SPLASH_DURATION_MS);
    }

    @Override
    public void onDestroy() {
        // Cancels the delayed launch, so a splash closed early never starts MainActivity.
        this.handler.removeCallbacks(this.launchMain);
        super.onDestroy();
    }
}
