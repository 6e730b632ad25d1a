/* Plain stand-in for Google Mobile Ads' RewardedAd (not the real library): loadAd finishes loading
 * on the main looper (then isLoaded() is true and the load callback hears of it); show plays the
 * loaded ad once: opened, reward earned (1 "reward", this stand-in's reward for every ad unit),
 * closed. Showing it before it has loaded or a second time reports a failure to show. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final String TAG = "RewardedAd";
    private static final int ERROR_AD_REUSED = 1;
    private static final int ERROR_NOT_READY = 2;

    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        Log.i(TAG, "loading ad unit '" + adUnitId + "'");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                Log.i(TAG, "loaded ad unit '" + adUnitId + "'");
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (shown) {
            Log.i(TAG, "ad unit '" + adUnitId + "' was already shown");
            callback.onRewardedAdFailedToShow(ERROR_AD_REUSED);
            return;
        }
        if (!loaded) {
            Log.i(TAG, "ad unit '" + adUnitId + "' is not loaded");
            callback.onRewardedAdFailedToShow(ERROR_NOT_READY);
            return;
        }
        shown = true;
        Log.i(TAG, "showing ad unit '" + adUnitId + "' on " + activity.getClass().getName());
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem("reward", 1));
        callback.onRewardedAdClosed();
    }
}
