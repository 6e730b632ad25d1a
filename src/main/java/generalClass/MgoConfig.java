/*
 * Holds the SDK-wide static switches and one object of server settings. Every reader falls back to
 * a default while that object is null, so callers may ask before setSetting has run. renderSetting
 * forwards the whole object as text to the game's IPlugin, and only when both the plugin and the
 * object are set.
 */
package generalClass;

import org.json.JSONArray;
import org.json.JSONObject;

import unity_plugin.IPlugin;

/**
 * The SDK's own settings: the fixed ones (layout set, debug, API address, billing key) and the
 * ones the API server sends (interface 7's "data": hidden flags, AppsFlyer names, conversion).
 */
public class MgoConfig {

	public static int layoutNum = 0;
	public static boolean debug = false;

	private static String base64Key = "YOUR_GOOGLE_PLAY_BASE64_PUBLIC_KEY";
	private static String apiUrl = "http://sdk.example:9470/";

	/**
	 * Null until setSetting; every getter below reads null as no server settings.
	 */
	private JSONObject setting = null;

	public static String getBase64Key(){
		return base64Key;
	}

	public static String getApiUrl(){
		return apiUrl;
	}

	public void setSetting(JSONObject data){
		setting = data;
	}

	public boolean isSettingNull(){
		return setting == null;
	}

	public void renderSetting(){
		IPlugin plugin = GameSDK.getInstance().getIPlugin();
		if(plugin != null && setting != null){
			plugin.onSetting(setting.toString());
		}
	}

	/**
	 * A key that is missing, is not an object, or has no true "hidden" gives false, so an item
	 * shows unless the server hides it.
	 */
	public boolean isHidden(String key){
		if(setting == null) return false;
		JSONObject item = setting.optJSONObject(key);
		return item != null && item.optBoolean("hidden");
	}

	/**
	 * For example, event "login" and source "google" look up "login_google" under "appsflyer";
	 * without a mapping, "login_google" itself is returned.
	 */
	public String getAppsFlyerTag(String event, String source){
		String tag = event + "_" + source;
		if(setting == null) return tag;
		JSONObject appsflyer = setting.optJSONObject("appsflyer");
		if(appsflyer == null) return tag;
		return appsflyer.optString(tag, tag);
	}

	/**
	 * Never null, so the conversion getters need no check: missing keys give false for the flag
	 * and "" for the URL.
	 */
	private JSONObject getConversion(){
		if(setting == null) return new JSONObject();
		JSONObject conversion = setting.optJSONObject("conversion");
		return conversion == null ? new JSONObject() : conversion;
	}

	public boolean isAllowToCallConversionUrl(){
		return getConversion().optBoolean("allow");
	}

	public String getConversionUrl(){
		return getConversion().optString("url", "");
	}

	public boolean isAllowToLogConversionInExtra(String interfaceId){
		JSONArray extraInterfaces = getConversion().optJSONArray("extraInterfaces");
		if(extraInterfaces == null) return false;
		for(int i = 0; i < extraInterfaces.length(); i++){
			// An exact string match against each entry; an empty or missing array allows nothing.
			if(extraInterfaces.optString(i).equals(interfaceId)) return true;
		}
		return false;
	}
}
