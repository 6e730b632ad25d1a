/*
 * Wraps one Google Mobile Ads rewarded ad for an activity: each constructor initializes the SDK
 * and starts loading an ad, and playRewardVideo shows it once loaded, reporting results through a
 * RewardCallBack. createAndLoadRewardedAd replaces the held ad and clears the shared loadFailed
 * flag, which its load callback sets on failure so a later play request can reload. After the ad
 * closes or fails to show, a new one starts loading so the next request has an ad ready.
 */
package adMob;

import android.app.Activity;
import android.util.Log;

import callBack.RewardCallBack;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import generalClass.GameSDK;

import icf.tools;

public class RewardedAds {

    private String appID = "";
    private String adsUnitID = "";
    /**
     * Replaced on every load; the callbacks read and write this field, not a captured copy, so
     * they act on the latest ad.
     */
    private RewardedAd rewardedAdsVideo;
    private Activity adsActivity;
    private RewardedAdCallback adCallback;
    private GameSDK gameSDK;
    /**
     * Set by a failing load callback and cleared when a new request starts; playRewardVideo reads
     * it to decide whether to reload.
     */
    private boolean loadFailed;

    public RewardedAds( Activity activity ){

        appID = "";
        adsUnitID = "";

        MobileAds.initialize(activity ,appID );

        rewardedAdsVideo = createAndLoadRewardedAd(activity , adsUnitID);
        adsActivity = activity;


    }
    public  RewardedAds( Activity activity , String appId){

        appID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
        adsUnitID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        MobileAds.initialize(activity ,appID );
        rewardedAdsVideo = createAndLoadRewardedAd(activity , adsUnitID);
        adsActivity = activity;



    }

    public  GameSDK getGameSDK(){

        return gameSDK;

    }

    /**
     * A rewarded view yields onSuccess and onClosed on the same callback, while a show failure
     * yields onFailure only.
     */
    public  void  playRewardVideo(final RewardCallBack callBack){

        // When no ad has finished loading, nothing is shown and the callback is never invoked;
        // an ad whose load failed is asked for again.
        if (rewardedAdsVideo.isLoaded()) {


            RewardedAdCallback  adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    Log.d("DEBUG_MSG" , "Ad opened.");
                    tools.debugLog("Ad opened.");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    Log.d("DEBUG_MSG" , "Ad closed.");
                    tools.debugLog("Ad closed.");
                    // The reload starts before the caller is told, so a new request is already
                    // under way if the caller plays again.
                    rewardedAdsVideo = createAndLoadRewardedAd(adsActivity,adsUnitID);

                    callBack.onClosed("Ads is closed");


                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // User earned reward.
                    Log.d("DEBUG_MSG" , "User earned reward.");
                    tools.debugLog("User earned reward.");
                    // Reports the finished view with this instance's app and unit IDs before the
                    // caller hears of success.
                    GameSDK.getInstance().finishWatchingAds(appID , adsUnitID);
                    // The prize text is fixed and does not depend on rewardItem.
                    callBack.onSuccess("5 points");


                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display. It can't be shown again, so a fresh one starts loading.
                    rewardedAdsVideo = createAndLoadRewardedAd(adsActivity,adsUnitID);
                    callBack.onFailure("no reward");
                }
            };

            rewardedAdsVideo.show(adsActivity , adCallback);
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
            tools.debugLog("The rewarded ad wasn't loaded yet.");
            if (loadFailed) {
                rewardedAdsVideo = createAndLoadRewardedAd(adsActivity, adsUnitID);
            }

        }
    }




    /**
     * Stores the new ad in rewardedAdsVideo and also returns it; callers assign the result to the
     * same field, so both writes hold one object.
     */
    private RewardedAd createAndLoadRewardedAd(Activity activity , String adUnitId) {

        rewardedAdsVideo = new RewardedAd(activity,
                adUnitId);
        // Cleared before the request so an earlier failure does not cause another reload while
        // this one loads.
        loadFailed = false;

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    Log.d("DEBUG_MSG" , "Ad successfully loaded.");
                    tools.debugLog("Ad successfully loaded.");

                }

                // A failed load is not retried at once; the next playRewardVideo asks again.
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.d("DEBUG_MSG" , "Ad failed to load.");
                    tools.debugLog("Ad failed to load.");
                    loadFailed = true;
                }
            };
            rewardedAdsVideo.loadAd(new AdRequest.Builder().build(), adLoadCallback);


        return rewardedAdsVideo;
    }




}
