/*
 * Wraps the AppsFlyer SDK as a singleton. startTracking configures and starts the SDK, then
 * registers a listener that stores attribution data in conversionData. The event methods build
 * value maps and log events; some event names come from MgoConfig tag lookups and others are
 * fixed. callConversionAPI sends the stored conversion data to a server once per install, tracked
 * by the saved flag "isConversionStart". Conversion data is filled only after the listener fires,
 * so an earlier call to callConversionAPI sends the initial empty map.
 */
package statistic;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import generalClass.AsyncNetworking;
import generalClass.GameSDK;
import generalClass.MgoConfig;

import icf.tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Appsflyer {
    /**
     * Starts empty and is replaced whole, not merged, when conversion data arrives.
     */
    private Map<String, Object> conversionData = new HashMap<String, Object>();

    private void setConversionData(Map<String, Object> data) {
        this.conversionData = data;
    }

    public Map<String, Object> getConversionData() {
        return this.conversionData;
    }

    private static class Holder {
        static final Appsflyer INSTANCE = new Appsflyer();
    }

    public static Appsflyer getInstance() {
        return Holder.INSTANCE;
    }

    public MgoConfig getMgoConfig() {
        return GameSDK.getInstance().getMgoConfig();
    }

    public void startTracking(Context ctx) {
        // The ANDROID_ID is passed to AppsFlyer in place of IMEI, whose collection is turned off;
        // the currency defaults to HKD.
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
        AppsFlyerLib.getInstance().setCurrencyCode("HKD");
        // ctx must be an Activity, or the cast throws ClassCastException.
        AppsFlyerLib.getInstance().start(((Activity) ctx).getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        this.conversion(ctx);
    }

    public void setCustomerId(String cid) {
        AppsFlyerLib.getInstance().setCustomerUserId(cid);
    }

    public void login(Context ctx, String loginSource) {
        // Each login logs two events with the same values: the config-chosen name and the fixed
        // "af_login".
        String eventName = getMgoConfig().getAppsFlyerTag("login", loginSource);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("source", loginSource);
        AppsFlyerLib.getInstance().logEvent(ctx, eventName,eventValue);
        AppsFlyerLib.getInstance().logEvent(ctx, "af_login", eventValue);
    }

    public void createRole(Context ctx, String server) {
        tools.debugLog("appsflyer-createRole source:" + server);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // status is fixed at 1 whatever the outcome.
        eventValue.put("status", 1);
        eventValue.put("server", server);

        AppsFlyerLib.getInstance().logEvent(ctx, "rolecreate",eventValue);
    }

    public void finishTutorialV2(Context ctx, String status) {
        tools.debugLog("appsflyer-finishTutorialV2 source:" + status);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("status", 1);
        // The status argument is logged under the "server" key, while "status" is fixed at 1.
        eventValue.put("server", status);

        AppsFlyerLib.getInstance().logEvent(ctx, "tutorialCompleted",eventValue);
    }

    public void invite(Context ctx, String inviteFrom, String remoteImageUrl, String status, String inviteFailError) {
        String eventName = getMgoConfig().getAppsFlyerTag("invite", inviteFrom);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("inviteFrom", inviteFrom);
        eventValue.put("af_description", remoteImageUrl);
        eventValue.put("status", status);
        eventValue.put("error", inviteFailError);
        // Only an empty error string counts as success; any other value, null included, logs
        // "inviteFail".
        if ("".equals(inviteFailError)) {
            AppsFlyerLib.getInstance().logEvent(ctx, eventName,eventValue);
        }else{
            AppsFlyerLib.getInstance().logEvent(ctx, "inviteFail",eventValue);
        }
    }

    public void share(Context ctx, String shareFrom, String remoteImageUrl, String status, String shareFailError) {
        String eventName = getMgoConfig().getAppsFlyerTag("share", shareFrom);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("shareFrom", shareFrom);
        eventValue.put("af_description", remoteImageUrl);
        eventValue.put("status", status);
        eventValue.put("error", shareFailError);
        // Only an empty error string counts as success; any other value, null included, logs
        // "shareFail".
        if ("".equals(shareFailError)) {
            AppsFlyerLib.getInstance().logEvent(ctx, eventName,eventValue);
        }else{
            AppsFlyerLib.getInstance().logEvent(ctx, "shareFail",eventValue);
        }
    }

    public void purchase(Context ctx, String gameOrderId, String product_id, String currency, long amount) {
        // Declaring eventValue
        String eventName = getMgoConfig().getAppsFlyerTag("purchase", gameOrderId);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "consume");
        eventValue.put("af_content_id", product_id);
        eventValue.put("af_revenue", amount);
        eventValue.put("af_quantity", 1);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ctx, eventName,eventValue);
    }


    public void conversion(Context ctx) {
        Log.d("DEBUG_MSG", "conversion");
        // Callbacks arrive asynchronously; only onConversionDataSuccess changes the stored data,
        // and the others just log.
        AppsFlyerLib.getInstance().registerConversionListener(ctx, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Log.d("DEBUG_MSG", "onInstallConversionDataLoaded");
                Log.d("DEBUG_MSG", conversionData.toString());
                setConversionData(conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("DEBUG_MSG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d("DEBUG_MSG", "onAppOpenAttribution : " + attributionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("DEBUG_MSG", "onAttributionFailure");
            }
        });
    }

    public Boolean finishTutorial(Context ctx, boolean af_success, String af_tutorial_id, String af_content) {
        // Declaring eventValue
        String eventName = "af_tutorial_completion";
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", af_success);
        eventValue.put("af_tutorial_id", af_tutorial_id);
        eventValue.put("af_content", af_content);
        AppsFlyerLib.getInstance().logEvent(ctx, eventName,eventValue);
        // Always returns true, whatever logEvent does.
        return true;
    }
	
	public void callConversionAPI(String baseUrl){

		GameSDK gameSDK = GameSDK.getInstance();
		// A null flag means the data has not been sent yet; once it is set, later calls do
		// nothing.
		final String firstRun = gameSDK.getSaveData("isConversionStart",null);
		Boolean isAllow = gameSDK.getMgoConfig().isAllowToCallConversionUrl();
		String conversionUrl = gameSDK.getMgoConfig().getConversionUrl();

		if(firstRun == null){
			// When the config does not allow the call, the method returns without setting the
			// flag, so a later call can still send.
			if(!isAllow) return;
			gameSDK.conversion(baseUrl,conversionUrl,this.conversionData,new AsyncNetworking.CallBack() {
						@Override
						public void next(JSONObject jsonObject) {
							Log.d("DEBUG_MSG","already conversion message data to server : first run : " + firstRun);
							// Both the success and error callbacks set the flag, so a failed send
							// is not retried.
							GameSDK.getInstance().setSaveInClient("isConversionStart","true");

						};

						@Override
						public void next(String error, String code, JSONArray data) {
							Log.d("DEBUG_MSG","already conversion message data to server 2 : first run : " + firstRun);
							GameSDK.getInstance().setSaveInClient("isConversionStart","true");
						}
			});

			Log.d("DEBUG_MSF","set callConversionAPI ");
		}
	}


	public void customEvent(Context ctx,String eventName, Map<String, Object> eventValue){
		tools.debugLog("appsflyer-customEvent eventName:" + eventName + " eventValue:" + eventValue);
		// Logs the caller's event name and values unchanged.
		AppsFlyerLib.getInstance().logEvent(ctx, eventName,eventValue);
	}

}
