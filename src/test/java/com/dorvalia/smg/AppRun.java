package com.dorvalia.smg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import generalClass.GameSDK;

import org.robolectric.util.ReflectionHelpers;

import standin.CenterServer;
import standin.SdkApiServer;

/** Test side of a run: the two stand-in servers on loopback and waiting for the app's background work. */
public final class AppRun {
    public static SdkApiServer api;
    public static CenterServer center;

    private AppRun() {}

    public static void startServers() throws java.io.IOException {
        api = SdkApiServer.start(9470);
        center = CenterServer.start(9480);
    }

    public static void stopServers() {
        if (api != null) api.stop();
        if (center != null) center.stop();
    }

    /** A player's tap, a while after the last one: the SDK refuses clicks within a second of each other. */
    public static void tap(View view) {
        // GameSDK is one per process, while Robolectric restarts the clock for every test.
        ReflectionHelpers.setField(GameSDK.getInstance(), "mLastClickTime", 0L);
        ReflectionHelpers.setField(GameSDK.getInstance(), "clickTimes", 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
