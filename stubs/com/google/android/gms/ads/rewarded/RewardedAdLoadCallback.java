/* Plain stand-in for Google Mobile Ads' RewardedAdLoadCallback (not the real library): told when a
 * rewarded ad has loaded or failed to. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
