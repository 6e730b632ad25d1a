package icf;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON encoding of a map, named after PHP's json_encode.
 */
public class Json {

    public static String json_encode(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
