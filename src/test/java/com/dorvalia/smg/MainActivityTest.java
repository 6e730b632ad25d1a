/*
 * Builds MainActivity under Robolectric, waits until its startup work has finished, then calls the
 * methods Unity calls and checks their effects. Those effects are the requests held by AppRun's
 * two loopback servers, the strings in UnityPlayer.sentMessages, the AppsFlyer events, the log
 * lines and the shown dialogs. Every test enters through started(), which drives the activity to
 * resumed and blocks on the startup log line. setUp clears state that outlives a test in one
 * process: the GameSDK singleton, Unity's message list and AppsFlyer's event list. The servers are
 * opened before each test and closed after it.
 */
package com.dorvalia.smg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.syvinia.loginsdk.LoginActivity;
import com.unity3d.player.UnityPlayer;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same list object as the AppsFlyer singleton's event log, cleared in setUp, so event
     * indices count from zero within each test.
     */
    private final List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().loggedEvents;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.sentMessages.clear();
        events.clear();
        BillingClient.resetForTest();
        // Dropping the cached settings makes each activity start fetch them again, and undoes the
        // cs.hidden flag the customer-service test sets.
        GameSDK.getInstance().getMgoConfig().setSetting(null);
        AppRun.startServers();
    }

    @After
    public void tearDown() {
        AppRun.stopServers();
    }

    /**
     * getLogsForTag matches the tag exactly, while the message only has to contain the text; an
     * unused tag gives false.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.contains(msg)) return true;
        return false;
    }

    /**
     * setup() takes the activity through create, start and resume. The loop then pumps the main
     * looper until the startup line is logged, or fails after ten seconds. The caller gets the
     * controller back so it can pause, stop and destroy the activity later.
     */
    private static ActivityController<MainActivity> started(Class<?> app) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertEquals(app, main.getApplication().getClass());
        // The tag includes the colon and trailing space, because getLogsForTag compares tags
        // exactly.
        assertTrue(AppRun.waitFor(() -> logged("MainActivity: ", "global : false cs : false")));
        assertNotNull(AppRun.api.lastRequest("7"));
        assertTrue(logged("Unity", "resume"));
        return c;
    }

    @Test
    public void startSetsUpSdkTrackingAndUnity() {
        started(Application.class);
        assertTrue(logged("AppsFlyer", "start com.dorvalia.smg"));
        assertTrue(logged("AppsFlyer", "collect IMEI false, currency HKD)"));
        assertTrue(logged("DEBUG_MSG", "onInstallConversionDataLoaded"));
        assertEquals("com.dorvalia.smg", statistic.Appsflyer.getInstance().getConversionData().get("app_id"));
        assertTrue(logged("FacebookStandIn", "activateApp com.dorvalia.smg"));
    }

    @Test
    @Config(application = com.selnelia.without_sdk.Application.class)
    public void startsOnCommonApplication() {
        // The Config above swaps in the other Application class, and started() checks that this
        // class is the one running the same startup.
        started(com.selnelia.without_sdk.Application.class);
    }

    @Test
    public void sdkLoginReachesCenterAndUnity() throws Exception {
        MainActivity main = started(Application.class).get();
        main.Login();
        // Robolectric only records the Intent that Login() starts, so the test builds
        // LoginActivity from it by hand.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRun.tap(login.get().findViewById(MResource.getIdByName(main, "id", "inGameVistor")));
        assertTrue(AppRun.waitFor(() -> !UnityPlayer.sentMessages.isEmpty()));
        login.pause().stop().destroy();
        GameSDK sdk = GameSDK.getInstance();
        // The center request must carry the token and uid that the SDK saved from the visitor
        // login.
        JSONObject sent = AppRun.center.lastRequest("/apil/a20100");
        assertEquals(sdk.getMgoToken(), sent.getString("token"));
        assertEquals(sdk.getMgoUid(), sent.getString("uid"));
        assertEquals("20100", sent.getString("protocol"));
        assertEquals("android", sent.getString("userFrom"));
        String msg = UnityPlayer.sentMessages.get(0);
        assertTrue(msg, msg.startsWith("ON_LOGIN|"));
        // "ON_LOGIN|" is 9 characters, so substring(9) leaves the JSON payload.
        JSONObject reply = new JSONObject(msg.substring(9));
        assertEquals(0, reply.getInt("code"));
        assertEquals(sdk.getMgoUid(), reply.getString("uid"));
        // Exactly one message, so the login reported to Unity only once.
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void roleDataIsLoggedAndPaySendsIt() throws Exception {
        MainActivity main = started(Application.class).get();
        main.CreateRole("{\"roleId\":\"r1\",\"zoneId\":\"3\"}");
        main.UpdateLevel(12);
        main.UpdatePlayerInfo("{\"roleId\":\"r2\",\"zoneId\":4}");
        // Malformed input is still logged as is (checked below), and the order later carries r2
        // and zone 4, so the bad update left the stored role unchanged.
        main.UpdatePlayerInfo("not json");
        assertTrue(logged("角色數據CreateRole", "{\"roleId\":\"r1\",\"zoneId\":\"3\"}"));
        assertTrue(logged("角色數據UpdateLevel", "12"));
        assertTrue(logged("角色數據UpdatePlayerInfo", "not json"));
        main.Pay("0.99 60 order-1 Gems gems_60 1");
        // Pay ends with an entry under this tag; waiting for it ensures the order request has
        // reached the center server before it is read.
        assertTrue(AppRun.waitFor(() -> !ShadowLog.getLogsForTag("儲值失敗").isEmpty()));
        JSONObject order = AppRun.center.lastRequest("/apip/payQZ201S00/xia_dan");
        assertEquals("r2", order.getString("playerid"));
        assertEquals("0.99", order.getString("money"));
        // The numeric zoneId 4 from the JSON is kept as the string "4".
        assertEquals("4", GameSDK.getInstance().getGameInfo().getServerId());
        assertEquals("r2", GameSDK.getInstance().getGameInfo().getRoleId());
    }

    @Test
    public void gameEventsGoToAppsFlyerAndCustomerService() throws Exception {
        MainActivity main = started(Application.class).get();
        main.AddMethob("完成創角", "s1");
        main.AddMethob("儀典試煉通過", "s2");
        main.AddMethob("首次進行個人BOSS", "s3");
        main.AddMethob("玩家充值", "af_gems,s4,Hero,0.99");
        // An unknown event name logs nothing, so five calls give four events.
        main.AddMethob("未知", "x");
        assertEquals(4, events.size());
        assertEquals("rolecreate", events.get(0).name);
        assertEquals("s1", events.get(0).values.get("server"));
        assertEquals("tutorialCompleted", events.get(1).name);
        assertEquals("s2", events.get(1).values.get("server"));
        // Two different game events both map to tutorialCompleted.
        assertEquals("tutorialCompleted", events.get(2).name);
        Map<String, Object> pay = new HashMap<>();
        pay.put("eventCode", "af_gems");
        pay.put("serverName", "s4");
        pay.put("roleName", "Hero");
        pay.put("money", "0.99");
        assertEquals("af_gems", events.get(3).name);
        // The purchase argument is split on commas into code, server, role and money, and the
        // event is named after the first part.
        assertEquals(pay, events.get(3).values);

        int shown = ShadowDialog.getShownDialogs().size();
        main.AddMethob("客服", "");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog cs = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(cs.isShowing());
        assertEquals("Customer service", shadowOf(cs).getTitle().toString());
        // Changing the setting in place is enough: the next customer-service call shows no new
        // dialog.
        GameSDK.getInstance().getMgoConfig().setSetting(new JSONObject("{\"cs\":{\"hidden\":true}}"));
        main.AddMethob("客服", "");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void activityResultsAndDestroy() {
        ActivityController<MainActivity> c = started(Application.class);
        MainActivity main = c.get();
        main.OpenShare(1, "share");
        Intent share = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        // The same result is delivered twice, and an unrelated request code 7 with null data
        // follows, yet Unity gets only one share message.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        main.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(1, UnityPlayer.sentMessages.size());
        assertEquals("ON_SHARE_RESULT|1", UnityPlayer.sentMessages.get(0));
        assertNotNull(GameSDK.getInstance().getGoogleBillingPayment().getIabHelper());
        c.pause().stop().destroy();
        // Destroying the activity clears the billing helper that startup created.
        assertNull(GameSDK.getInstance().getGoogleBillingPayment().getIabHelper());
    }
}
