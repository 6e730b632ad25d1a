/* Plain stand-in for Google Mobile Ads' RewardedAdCallback (not the real library): what a shown
 * rewarded ad reports, in order opened, reward earned, closed; or failed to show. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
