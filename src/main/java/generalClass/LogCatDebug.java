package generalClass;

import android.util.Log;

/**
 * Debug logging of the SDK: writes to logcat only when MgoConfig.debug is on. Lines carry the
 * device id once GameSDK.getAndroidID has set it.
 */
public class LogCatDebug {

	private String deviceId = "";

	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}

	public void debug(String tag, String msg){
		if(MgoConfig.debug){
			Log.d(tag, "[" + deviceId + "] " + msg);
		}
	}
}
