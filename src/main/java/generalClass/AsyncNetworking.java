package generalClass;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.gamone.ChangePwFragmentGameone;
import com.syvinia.loginsdk.gamone.PhoneSmsFragmentGameone;
import com.syvinia.loginsdk.hundle.PhoneSmsFragmentHundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one request (form-urlencoded) to the SDK's API server, or to the given url, and hands the
 * JSON reply on the main thread to the callback, or else to the handler of its "interface".
 */
public class AsyncNetworking extends AsyncTask<Void, Void, String> {

	private Context context;
	private Fragment fragment;
	private GameSDK gameSDK;
	private Layout layout;
	private String url;
	private boolean showLoading;
	private CallBack callBack;
	private String interfaceId;
	private String postData;
	private String error;

	public interface CallBack {
		void next(JSONObject json);
		void next(String error, String code, JSONArray data);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> param, GameSDK gameSDK, Layout layout, boolean showLoading){
		this(context, fragment, param, gameSDK, layout, null, showLoading, null);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> param, GameSDK gameSDK, Layout layout){
		this(context, fragment, param, gameSDK, layout, true);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> param, GameSDK gameSDK, Layout layout, CallBack callBack){
		this(context, fragment, param, gameSDK, layout, null, true, callBack);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> param, GameSDK gameSDK, Layout layout, String url, boolean showLoading, CallBack callBack){
		this.context = context;
		this.fragment = fragment;
		this.gameSDK = gameSDK;
		this.layout = layout;
		this.url = url != null ? url : MgoConfig.getApiUrl() + "api";
		this.showLoading = showLoading;
		this.callBack = callBack;
		this.interfaceId = param.get("interface");
		this.postData = toPostData(param);
	}

	private String toPostData(HashMap<String, String> param){
		StringBuilder data = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (data.length() > 0) data.append("&");
				data.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				data.append("=");
				data.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	@Override
	protected void onPreExecute() {
		if (showLoading && layout != null) {
			layout.showLoadingDialog();
		}
	}

	@Override
	protected String doInBackground(Void... voids) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(postData.getBytes("UTF-8"));
			os.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			reader.close();
			return result.toString();
		} catch (IOException e) {
			error = e.toString();
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (showLoading && layout != null) {
			layout.dismissLoadingDialog();
		}
		Log.d("DEBUG_MSG", "interface " + interfaceId + " reply : " + result);
		if (result == null) {
			onError(error);
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			onError(e.toString());
			return;
		}
		if (callBack != null) {
			callBack.next(json);
			return;
		}
		try {
			if ("7".equals(interfaceId)) {
				gameSDK.getMgoConfig().setSetting(json.getJSONObject("data"));
				gameSDK.getMgoConfig().renderSetting();
			} else if ("8".equals(interfaceId)) {
				((ChangePwFragmentGameone) fragment).isSuccess(json);
			} else if ("1".equals(interfaceId) || "3".equals(interfaceId) || "4".equals(interfaceId) || "5".equals(interfaceId)
					|| "6".equals(interfaceId) || "14".equals(interfaceId) || "15".equals(interfaceId)) {
				gameSDK.isSuccess(json);
			} else if ("10".equals(interfaceId) || "11".equals(interfaceId) || "12".equals(interfaceId)) {
				gameSDK.getGoogleBillingPayment().isPaymentSuccess(interfaceId, json);
			} else if ("20".equals(interfaceId)) {
				gameSDK.isRewardSuccess(json);
			} else if ("23".equals(interfaceId)) {
				if (Integer.parseInt(json.getString("status")) == 1) {
					gameSDK.setSaveInClient("click_time", String.valueOf(System.currentTimeMillis()));
					Fragment smsFragment = MgoConfig.layoutNum == 0 ? PhoneSmsFragmentGameone.newInstance() : PhoneSmsFragmentHundle.newInstance();
					gameSDK.getRedirect().redirectToFragment(smsFragment, MResource.getIdByName(context, "id", "content_frame"), "PhoneSmsFragment");
				} else {
					gameSDK.showErrortoStatusBar(json.getString("msg"));
				}
			} else if ("24".equals(interfaceId)) {
				gameSDK.showErrortoStatusBar(json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onError(String message) {
		Log.d("DEBUG_MSG", "interface " + interfaceId + " error : " + message);
		if (callBack != null) {
			callBack.next(message, "-1", new JSONArray());
		}
	}
}
