/*
 * A process-wide singleton whose debugMode flag gates debug logging, plus static helpers that turn
 * a string map into query parameters on a base URL, either as separate parameters or packed into
 * one.
 */
package icf;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class tools {
    /**
     * Public and mutable; while it is false, debugLog writes nothing.
     */
    public Boolean debugMode = false;
    private static class Holder {
        static final tools INSTANCE = new tools();
    }
    public static tools getInstance() {
        return Holder.INSTANCE;
    }

    /*
    For debug only
     */

    public static void debugLog(String str) {
        if(tools.getInstance().debugMode){
            Log.d("ICFDEBUG", str);
        }
    }

    public static String mapToUrl(String baseUrl, HashMap<String, String> map) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        // HashMap order is unspecified, so the parameter order in the URL is not fixed;
        // appendQueryParameter encodes each key and value.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static String getBase64Url(String baseUrl, HashMap<String, String> map) {
        rsa rsaEncrypt = new rsa();
        rsaEncrypt.initKey();
        // The whole map becomes JSON, which is passed through the rsa helper's base64Enc after
        // initKey, giving a URL of the form baseUrl?v=<encoded>.
        String base64 = rsaEncrypt.base64Enc(Json.json_encode(map));
        HashMap<String, String> params = new HashMap<>();
        params.put("v", base64);

        return tools.mapToUrl(baseUrl,params);
    }
    
}
