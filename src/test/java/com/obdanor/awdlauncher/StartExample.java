/*
 * Launches SplashActivity with a launcher intent and waits out SPLASH_DURATION_MS on the main
 * looper. It then builds MainActivity from the intent the splash started and prints each screen's
 * class and the URL its WebView is loading.
 */
package com.obdanor.awdlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does and prints what is on screen (README: start command). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("On screen: " + splash.getLocalClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DURATION_MS));
        // The splash's own started intent is reused, so MainActivity receives exactly what the
        // splash sent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("On screen: " + main.getLocalClassName() + ", its WebView loading " + main.web.getUrl());
    }
}
