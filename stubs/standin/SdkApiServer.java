/* Plain stand-in server for the SDK's sign-in and billing API (JDK com.sun.net.httpserver.HttpServer
 * on 127.0.0.1), not the real service. Keeps accounts, guests, tokens, SMS codes and transactions in
 * memory and answers the "interface" posts of generalClass.GameSDK and Transaction's getTransNo. */
package standin;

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
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class SdkApiServer {
    private static final String[] LOGIN_INTERFACES = {"1", "3", "4", "5", "6", "14", "15"};

    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<>();   // gameacc -> {md5 pwd, uid}
    private final Map<String, String> guests = new HashMap<>();       // deviceId -> uid
    private final Set<String> upgraded = new HashSet<>();             // upgraded guest devices
    private final Map<String, String[]> tokens = new HashMap<>();     // token -> {uid, account, source}
    private final Map<String, String> smsCodes = new HashMap<>();     // token -> code
    private final Map<String, Map<String, String>> transactions = new HashMap<>(); // transaction_number -> state
    private final Map<String, Integer> rewards = new HashMap<>();     // token -> ad rewards
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>(); // interface/route -> fields
    private final Random random = new Random();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private int conversions = 0;
    private String asInfo = "[]";
    private JSONObject settings;

    private static final String DEFAULT_SETTINGS = "{\"global\":{\"hidden\":false},\"cs\":{\"hidden\":false},"
            + "\"fb\":{\"hidden\":false},\"google\":{\"hidden\":false},\"conversion\":{\"allow\":true,"
            + "\"url\":\"http://sdk.example:9470/conversion\",\"extraInterfaces\":[\"1\",\"3\"]},\"appsflyer\":{}}";

    public static SdkApiServer start() throws IOException {
        return start(9470);
    }

    public static SdkApiServer start(int port) throws IOException {
        return new SdkApiServer(port);
    }

    private SdkApiServer(int port) throws IOException {
        try {
            settings = new JSONObject(DEFAULT_SETTINGS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/agreement") || path.equals("/cs")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>" + (path.equals("/cs") ? "Customer service" : "Agreement")
                    + "</h1><p>Stand-in page of the SDK's API server.</p></body></html>";
        } else {
            JSONObject reply;
            try {
                Map<String, String> f = readForm(ex);
                synchronized (this) {
                    if (path.equals("/api")) {
                        lastRequests.put(String.valueOf(f.get("interface")), f);
                        reply = api(f);
                    } else if (path.equals("/getTransNo")) {
                        lastRequests.put("getTransNo", f);
                        reply = getTransNo(f);
                    } else if (path.equals("/conversion")) {
                        lastRequests.put("17", f);
                        reply = conversion(f);
                    } else {
                        reply = reply("-1", "not found: " + path);
                    }
                }
            } catch (Exception e) {
                reply = reply("-1", "bad request: " + e);
            }
            body = reply.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private JSONObject api(Map<String, String> f) throws JSONException {
        String id = str(f, "interface");
        String token = str(f, "token");
        switch (id) {
            case "1": {
                String acc = str(f, "gameacc");
                if (acc.isEmpty() || str(f, "pwd").isEmpty()) return reply("0", "account and password required");
                if (accounts.containsKey(acc)) return reply("0", "account exists");
                accounts.put(acc, new String[]{str(f, "pwd"), newUid()});
                return login(accounts.get(acc)[1], acc, "mgo", isUpgrade(f));
            }
            case "3": {
                String device = str(f, "deviceId");
                if (device.isEmpty()) return reply("0", "deviceId required");
                if (!guests.containsKey(device)) guests.put(device, newUid());
                return login(guests.get(device), device, "vistor", isUpgrade(f));
            }
            case "4": {
                String[] old = tokens.get(str(f, "oldtoken"));
                String acc = str(f, "gameacc");
                if (old == null || !"vistor".equals(old[2])) return reply("0", "guest token unknown");
                if (acc.isEmpty() || str(f, "pwd").isEmpty()) return reply("0", "account and password required");
                if (accounts.containsKey(acc)) return reply("0", "account exists");
                accounts.put(acc, new String[]{str(f, "pwd"), old[0]});
                upgraded.add(device(f));
                return login(old[0], acc, "mgo", "1");
            }
            case "5": {
                String[] a = accounts.get(str(f, "gameacc"));
                if (a == null) return reply("0", "account not found");
                if (!a[0].equals(str(f, "pwd"))) return reply("0", "wrong password");
                return login(a[1], str(f, "gameacc"), "mgo", isUpgrade(f));
            }
            case "6": {
                String[] t = tokens.get(token);
                if (t == null) return reply("104", "token unknown");
                return reply("1", "ok").put("token", token).put("uid", t[0]).put("isUpgrade", isUpgrade(f)).put("asInfo", asInfo);
            }
            case "7":
                return reply("1", "ok").put("data", new JSONObject(settings.toString()));
            case "8": {
                String[] a = accounts.get(str(f, "gameacc"));
                if (a == null) return reply("0", "account not found");
                if (!a[0].equals(str(f, "oldPassword"))) return reply("0", "wrong old password");
                if (str(f, "newPassword").isEmpty()) return reply("0", "new password required");
                a[0] = str(f, "newPassword");
                return reply("1", "password changed");
            }
            case "10":
            case "12": {
                Map<String, String> t = transactions.get(str(f, "transaction_number"));
                if (t == null) return reply("0", "unknown transaction");
                if (id.equals("10")) t.put("gameStatus", str(f, "gameStatus"));
                else t.put("status", str(f, "status"));
                return reply("1", "ok");
            }
            case "11": {
                try {
                    String orderId = new JSONObject(str(f, "signedData")).getString("orderId");
                    return reply("1", "ok").put("orderId", orderId);
                } catch (Exception e) {
                    return reply("0", "signedData names no orderId");
                }
            }
            case "14":
                return external("fb", str(f, "fbId"), f);
            case "15":
                return external(str(f, "source"), str(f, "id"), f);
            case "16": {
                if (!tokens.containsKey(token)) return reply("0", "token unknown");
                JSONArray ids = new JSONArray(str(f, "fdIds").isEmpty() ? "[]" : str(f, "fdIds"));
                JSONArray known = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    if (accounts.containsKey("fb:" + ids.getString(i))) known.put(ids.getString(i));
                }
                return reply("1", "ok").put("data", known);
            }
            case "20": {
                if (!tokens.containsKey(token)) return reply("0", "token unknown");
                rewards.put(token, rewardCount(token) + 1);
                return reply("1", "ok");
            }
            case "23": {
                if (!tokens.containsKey(token)) return reply("0", "token unknown");
                if (str(f, "areaCode").isEmpty() || str(f, "phone").isEmpty()) return reply("0", "phone required");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(token, code);
                System.out.println("SdkApiServer SMS to +" + f.get("areaCode") + " " + f.get("phone") + ": code " + code);
                return reply("1", "ok");
            }
            case "24": {
                String code = smsCodes.get(token);
                if (code == null || !code.equals(str(f, "verifyCode"))) return reply("0", "wrong verify code");
                smsCodes.remove(token);
                return reply("1", "ok");
            }
            default:
                return reply("-1", "unknown interface: " + id);
        }
    }

    private JSONObject external(String source, String id, Map<String, String> f) throws JSONException {
        if (source.isEmpty() || id.isEmpty()) return reply("0", "source and id required");
        String acc = source + ":" + id;
        if (!accounts.containsKey(acc)) accounts.put(acc, new String[]{"", newUid()});
        return login(accounts.get(acc)[1], acc, source, isUpgrade(f));
    }

    private JSONObject getTransNo(Map<String, String> f) throws JSONException {
        String[] t = tokens.get(str(f, "token"));
        if (t == null) return reply("0", "token unknown");
        String orderId = "P" + (nextOrder++);
        Map<String, String> tx = new HashMap<>(f);
        tx.put("uid", t[0]);
        tx.put("platformOrderId", orderId);
        transactions.put(str(f, "transaction_number"), tx);
        return reply("1", "ok").put("platformOrderId", orderId);
    }

    private JSONObject conversion(Map<String, String> f) throws JSONException {
        try {
            JSONObject data = new JSONObject(new String(Base64.getMimeDecoder().decode(str(f, "v")), StandardCharsets.UTF_8));
            if (!"17".equals(data.optString("interface"))) return reply("0", "not interface 17");
        } catch (Exception e) {
            return reply("0", "v is not Base64 JSON");
        }
        conversions++;
        return reply("1", "ok");
    }

    private JSONObject login(String uid, String account, String source, String isUpgrade) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{uid, account, source});
        return reply("1", "ok").put("token", token).put("uid", uid).put("isUpgrade", isUpgrade).put("asInfo", asInfo);
    }

    /** "1" when the guest of the device named in the request's extra JSON has been upgraded. */
    private String isUpgrade(Map<String, String> f) {
        return upgraded.contains(device(f)) ? "1" : "0";
    }

    private static String device(Map<String, String> f) {
        try {
            return new JSONObject(str(f, "extra")).optString("deviceId");
        } catch (JSONException e) {
            return "";
        }
    }

    private String newUid() {
        return String.valueOf(nextUid++);
    }

    private static String str(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static JSONObject reply(String status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accessors for tests ----

    /** Adds an account as interface 1 would (the password plain; stored md5'd like GameSDK sends it). */
    public synchronized String addAccount(String gameacc, String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        String uid = newUid();
        accounts.put(gameacc, new String[]{hex.toString(), uid});
        return uid;
    }

    public synchronized JSONObject getSettings() {
        return settings;
    }

    /** The "data" object interface 7 answers with. */
    public synchronized void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    /** Marks product ids as subscription products in the "asInfo" of later login replies. */
    public synchronized void setAsInfo(String... productIds) throws JSONException {
        JSONArray a = new JSONArray();
        for (String id : productIds) a.put(new JSONObject().put("productId", id));
        asInfo = a.toString();
    }

    public synchronized String lastSmsCode(String token) {
        return smsCodes.get(token);
    }

    public synchronized int conversionCount() {
        return conversions;
    }

    public synchronized int rewardCount(String token) {
        Integer n = rewards.get(token);
        return n == null ? 0 : n;
    }

    /** The state of a transaction (getTransNo's fields, uid, platformOrderId, status, gameStatus), or null. */
    public synchronized Map<String, String> transaction(String transactionNumber) {
        Map<String, String> t = transactions.get(transactionNumber);
        return t == null ? null : new HashMap<>(t);
    }

    /** The fields of the last request of an interface id ("1".."24") or "getTransNo". */
    public synchronized Map<String, String> lastRequest(String key) {
        return lastRequests.get(key);
    }
}
