/*
 * Robolectric tests of SDK calls outside payment: rewarded ads reporting to the server, the hover
 * button's window, the URL helpers and debug log in tools, and GameSDK data saved after a Facebook
 * or visitor login. Each test starts the local servers and a fresh MainActivity. logIn drives the
 * login screen as a player would and keeps its controller in the login field, which tearDown
 * destroys before stopping the servers.
 */
package statistic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adMob.RewardedAds;
import callBack.RewardCallBack;

import com.dorvalia.smg.AppRun;
import com.dorvalia.smg.MainActivity;
import com.syvinia.loginsdk.LoginActivity;
import com.unity3d.player.UnityPlayer;

import generalClass.AsyncNetworking;
import generalClass.GameSDK;
import generalClass.MResource;

import icf.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import overlap.HoverButton;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    private MainActivity main;
    private ActivityController<LoginActivity> login;
    private final GameSDK sdk = GameSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        UnityPlayer.sentMessages.clear();
        AppRun.startServers();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (login != null) login.pause().stop().destroy();
        AppRun.stopServers();
    }

    private View view(Activity a, String name) {
        return a.findViewById(MResource.getIdByName(a, "id", name));
    }

    /** Logs in on the entry screen: the visitor button, or Facebook as user fbId. */
    private void logIn(String fbId) {
        main.Login();
        AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LoginActivity l = login.get();
        // The visitor button logs in at once. The Facebook button instead starts an activity for
        // result, which is answered below with the user id and an access token.
        AppRun.tap(view(l, fbId == null ? "inGameVistor" : "btnFacebookLogin"));
        if (fbId != null) {
            IntentForResult fb = shadowOf(l).getNextStartedActivityForResult();
            shadowOf(l).receiveResult(fb.intent, Activity.RESULT_OK,
                    new Intent().putExtra("user_id", fbId).putExtra("access_token", "at"));
        }
        assertTrue(AppRun.waitFor(() -> UnityPlayer.sentMessages.toString().contains("ON_LOGIN")));
    }

    @Test
    public void rewardedAd() {
        logIn(null);
        String token = sdk.getMgoToken();
        List<String> calls = new ArrayList<>();
        RewardCallBack callBack = new RewardCallBack() {
            public void onSuccess(String prize) {
                // n is the reward count this success must reach. calls holds two entries per shown
                // ad (report and closed), so the first success waits for a count of 1 and the
                // second for 2.
                int n = calls.size() / 2 + 1;
                calls.add("reported " + AppRun.waitFor(() -> AppRun.api.rewardCount(token) == n));
            }

            public void onFailure(String fail) {
                calls.add(fail);
            }

            public void onClosed(String closed) {
                calls.add("closed");
            }
        };
        RewardedAds ads = new RewardedAds(main);
        ads.playRewardVideo(callBack);
        // The first play comes before the main looper has run and must call back nothing.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        ads.playRewardVideo(callBack);
        assertEquals(Arrays.asList("reported true", "closed"), calls);
        // Playing again without running the looper adds no call, so each shown ad needs a looper
        // run before the next can play.
        ads.playRewardVideo(callBack);
        assertEquals(2, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        ads.playRewardVideo(callBack);
        assertEquals(Arrays.asList("reported true", "closed", "reported true", "closed"), calls);
    }

    @Test
    public void hoverButton() {
        // The shadow window manager lists the views added to windows, which lets the hover
        // button's view be counted.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        int before = windows.getViews().size();
        HoverButton hover = new HoverButton();
        // disMiss before init, and twice after it, must not fail; the view count ends back at its
        // starting size.
        hover.disMiss();
        hover.initHoverButton(main);
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        // The new view is appended at index before and shows the launcher icon.
        ImageView icon = (ImageView) views.get(before);
        assertEquals(MResource.getIdByName(main, "drawable", "ic_launcher"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        hover.disMiss();
        hover.disMiss();
        assertEquals(before, windows.getViews().size());
        assertTrue(hover.getBarHeight(main) > 0);
    }

    @Test
    public void toolsUrlsAndDebugLog() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // Values with a space, & and = check that mapToUrl escapes them so they survive parsing.
        map.put("uid", "u 1");
        map.put("ad", "a&b=c");
        Uri plain = Uri.parse(tools.mapToUrl("http://sdk.example:9470/ad", map));
        assertEquals("/ad", plain.getPath());
        assertEquals("u 1", plain.getQueryParameter("uid"));
        assertEquals("a&b=c", plain.getQueryParameter("ad"));
        Uri url = Uri.parse(tools.getBase64Url("http://sdk.example:9470/ad", map));
        // getBase64Url puts all fields into one parameter v holding Base64 JSON, and the two map
        // entries come back as its only keys.
        assertEquals(Collections.singleton("v"), url.getQueryParameterNames());
        JSONObject v = new JSONObject(new String(Base64.decode(url.getQueryParameter("v"), Base64.DEFAULT), "UTF-8"));
        assertEquals(2, v.length());
        assertEquals("u 1", v.getString("uid"));
        assertEquals("a&b=c", v.getString("ad"));

        // Without debugMode, this call logs nothing under ICFDEBUG.
        main.AddMethob("完成創角", "s1");
        assertTrue(ShadowLog.getLogsForTag("ICFDEBUG").isEmpty());
        // debugMode is a field on a shared singleton, so the finally block restores it for later
        // tests.
        tools.getInstance().debugMode = true;
        try {
            main.AddMethob("完成創角", "s2");
        } finally {
            tools.getInstance().debugMode = false;
        }
        // Only the second call logged, and the message carries its source argument.
        assertEquals("appsflyer-createRole source:s2", ShadowLog.getLogsForTag("ICFDEBUG").get(0).msg);
    }

    @Test
    public void gameSdkCallsAfterFacebookLogin() throws Exception {
        AppRun.api.setAsInfo("vip");
        logIn("fb7");
        // The profile picture URL is built from the Facebook user id given at login.
        assertEquals("http://graph.facebook.com/fb7/picture?type=large", sdk.getFBprofilePic());
        assertEquals(Arrays.asList("vip"), sdk.getAsInfo());
        assertTrue(sdk.isAsProduct("vip"));
        assertFalse(sdk.isAsProduct("gems"));

        JSONObject[] reply = new JSONObject[1];
        // The reply's data must hold fb7 alone of the two ids sent.
        sdk.getFriendList("fb7", new String[]{"fb7", "fb8"}, "fb", "at", new AsyncNetworking.CallBack() {
            public void next(JSONObject json) {
                reply[0] = json;
            }

            public void next(String error, String code, JSONArray data) {
            }
        });
        assertTrue(AppRun.waitFor(() -> reply[0] != null));
        assertEquals("[\"fb7\"]", reply[0].getJSONArray("data").toString());

        // The custom font must be set on every TextView in the list, read back by family name from
        // each typeface.
        LinkedList<TextView> texts = new LinkedList<>(Arrays.asList(new TextView(main), new TextView(main)));
        sdk.setTextViewCustomFont(texts, main.getAssets());
        for (TextView t : texts) {
            assertEquals("fonts/custom.ttf", shadowOf(t.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void visitorLoginSavesNoFacebookPictureOrProducts() {
        // A visitor login leaves the picture as an empty string and the product list empty.
        logIn(null);
        assertEquals("", sdk.getFBprofilePic());
        assertTrue(sdk.getAsInfo().isEmpty());
        assertFalse(sdk.isAsProduct("vip"));
    }
}
