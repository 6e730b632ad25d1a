/* Plain stand-in server for the game's center server (JDK com.sun.net.httpserver.HttpServer on
 * 127.0.0.1), not the real service. Reads the form field "data" in J8Util's encoding (Base64 of
 * UTF-8 JSON) and answers in it: /apil/a20100 game login, /apip/payQZ201S00/xia_dan new game order. */
package standin;

import com.selnelia.common.J8Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CenterServer {
    private final HttpServer server;
    private int nextOrder = 1;
    private final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();

    public static CenterServer start() throws IOException {
        return start(9480);
    }

    public static CenterServer start(int port) throws IOException {
        return new CenterServer(port);
    }

    private CenterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The decoded "data" of the last request to a path, or null. */
    public JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject reply;
        try {
            JSONObject in = new JSONObject(J8Util.decodeString(readData(ex)));
            lastRequests.put(path, in);
            if (path.equals("/apil/a20100")) {
                reply = login(in);
            } else if (path.equals("/apip/payQZ201S00/xia_dan")) {
                reply = order(in);
            } else {
                reply = error(404, "not found: " + path);
            }
        } catch (Exception e) {
            reply = error(-1, "bad request: " + e);
        }
        byte[] bytes = J8Util.encodeString(reply.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The form field "data" of the posted body ("" when absent). */
    private static String readData(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        }
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("data=")) return URLDecoder.decode(pair.substring(5), "UTF-8");
        }
        return "";
    }

    private static JSONObject login(JSONObject in) throws JSONException {
        String uid = in.optString("uid");
        if (uid.isEmpty()) return error(1, "uid is empty");
        return new JSONObject().put("code", 0).put("uid", uid).put("roleList", new JSONArray())
                .put("loginTime", System.currentTimeMillis() / 1000);
    }

    private synchronized JSONObject order(JSONObject in) throws JSONException {
        return new JSONObject().put("code", 0).put("cpOrderId", in.optString("package") + "-" + (nextOrder++))
                .put("uid", in.optString("uid")).put("playerid", in.optString("playerid"))
                .put("money", in.optString("money")).put("ordertype", in.optString("ordertype"));
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
