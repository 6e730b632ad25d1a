/*
 * Posts a request to the API server on a new thread and delivers the parsed reply on the main
 * looper through the Api.CallBack. The token and product id are read from GameSDK when callApi
 * runs, not when the thread sends the request.
 */
package generalClass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvinia.api.Api;
import com.selnelia.common.J8Util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Calls a REST api of the SDK's API server off the main thread and answers on the main thread. */
public class Transaction {
    public void callApi(Context context, final String api, final String data, final String platformOrderId, final Api.CallBack cb) {
        final GameSDK sdk = GameSDK.getInstance();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", sdk.getMgoToken());
        params.put("transaction_number", platformOrderId);
        params.put("product_id", sdk.getProductId());
        params.put("data", data);
        // Bound to the main looper, so the callbacks run on the UI thread whichever thread called
        // callApi.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // These defaults stand when the post or the parsing throws: status "0" routes the
                // call to onFail with the exception's message, and body can still be null.
                String status = "0", msg = "", orderId = null;
                try {
                    body = J8Util.submitPostData(MgoConfig.getApiUrl() + api, params, "utf-8");
                    JSONObject json = new JSONObject(body);
                    status = json.optString("status", "0");
                    msg = json.optString("msg");
                    // A missing platformOrderId gives null, not an empty string.
                    orderId = json.optString("platformOrderId", null);
                } catch (Exception e) {
                    msg = String.valueOf(e.getMessage());
                }
                // Final copies that the posted runnable can capture.
                final String reply = body, fStatus = status, fMsg = msg, fOrderId = orderId;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status "1" counts as success; "0", "2" or a missing status all go
                        // to onFail.
                        if ("1".equals(fStatus)) {
                            cb.onSuccess(fStatus, fMsg, fOrderId);
                        } else {
                            cb.onFail(fStatus, fMsg);
                        }
                        // Runs after onSuccess or onFail in every case, with the raw body, which
                        // is null if the post threw.
                        cb.onResponse(reply);
                    }
                });
            }
        }).start();
    }
}
