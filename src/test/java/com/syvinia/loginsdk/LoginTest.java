/*
 * Tests the login screens by reaching LoginActivity as Unity does. MainActivity.Login() starts an
 * Intent, which open() builds into an activity, and views found by resource name are typed into
 * and tapped. Results are read from the API server's recorded requests, GameSDK's saved values and
 * the ON_LOGIN and ON_LOGOUT messages sent to Unity. The static helpers are also used by
 * LoginRulesTest. end() destroys every opened LoginActivity and resets MgoConfig.layoutNum to 0,
 * since that static selects which screens appear and would otherwise carry into the next test.
 */
package com.syvinia.loginsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvalia.smg.AppRun;
import com.dorvalia.smg.MainActivity;
import com.syvinia.loginsdk.gamone.*;
import com.syvinia.loginsdk.hundle.*;
import com.unity3d.player.UnityPlayer;

import generalClass.*;

import galdeBex.GoogleBillingPayment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screens and calls, each from MainActivity.Login() as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static, so closeAll() in the static end() can destroy every controller opened during the
     * test.
     */
    static final List<ActivityController<LoginActivity>> opened = new ArrayList<>();
    /**
     * Created once by restartGame() and kept, so later Login() calls in a test share one game.
     */
    MainActivity main;
    LoginActivity login;
    GameSDK sdk = GameSDK.getInstance();

    @Before
    public void start() throws Exception {
        begin();
    }

    @After
    public void stop() {
        end();
    }

    static void begin() throws Exception {
        reset();
        AppRun.startServers();
    }

    static void end() {
        closeAll();
        MgoConfig.layoutNum = 0;
        AppRun.stopServers();
        reset();
    }

    /** GameSDK is a process singleton: each test's game reads its settings anew. */
    static void reset() {
        UnityPlayer.sentMessages.clear();
        GameSDK.getInstance().getMgoConfig().setSetting(null);
    }

    static int id(Activity a, String name) {
        return MResource.getIdByName(a, "id", name);
    }

    /**
     * Idling first commits pending fragment changes. The lookup inside content_frame wins over a
     * view with the same id elsewhere in the activity, and the whole activity is searched only
     * when the frame has no match.
     */
    static View view(Activity a, String name) {
        idle();
        View v = a.findViewById(id(a, "content_frame")).findViewById(id(a, name));
        return v != null ? v : a.findViewById(id(a, name));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, String... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) ((TextView) view(a, nameValues[i])).setText(nameValues[i + 1]);
    }

    /**
     * Going through AppRun.tap clears the SDK's one-second click guard before each tap.
     */
    static void tap(Activity a, String name) {
        AppRun.tap(view(a, name));
    }

    /** The screen in content_frame. */
    static Object screen(LoginActivity a) {
        // Idle first, so a fragment just replaced is the one returned.
        idle();
        return a.getSupportFragmentManager().findFragmentById(id(a, "content_frame"));
    }

    /** The status line of the screen shown (its own, else the activity's). */
    static String shown(Activity a) {
        return ((TextView) view(a, "statusMessage")).getText().toString();
    }

    static int received(String prefix) {
        int n = 0;
        for (String m : UnityPlayer.sentMessages) if (m.startsWith(prefix)) n++;
        return n;
    }

    static String text(String key) {
        return GameSDK.getInstance().getMessage(key);
    }

    /**
     * Takes each activity through pause, stop and destroy before the list is emptied.
     */
    static void closeAll() {
        for (ActivityController<LoginActivity> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    static LoginActivity open(Intent intent) {
        closeAll();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Unity's Login(): the LoginActivity it starts. */
    LoginActivity unityLogin() {
        // The game starts only on the first call; later calls reuse the running MainActivity.
        if (main == null) restartGame();
        main.Login();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return login = open(started);
    }

    /** The game starts anew and reads the settings. */
    void restartGame() {
        // The cache is emptied first, so the wait succeeds only once this new activity has fetched
        // fresh settings.
        sdk.getMgoConfig().setSetting(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> !sdk.getMgoConfig().isSettingNull()));
    }

    /**
     * n is the total number of ON_LOGIN messages expected, not an increase. A successful login
     * also finishes the login screen.
     */
    void waitLogins(int n) {
        assertTrue(AppRun.waitFor(() -> received("ON_LOGIN|") == n));
        assertTrue(login.isFinishing());
    }

    void visitorLogin() {
        unityLogin();
        tap(login, "inGameVistor");
        // Counting from the current total lets this run after earlier logins.
        waitLogins(received("ON_LOGIN|") + 1);
    }

    void toGoLogin() {
        unityLogin();
        tap(login, "btnGoLogin");
        assertTrue(screen(login) instanceof GoLoginFragmentGameone);
    }

    void toRegister() {
        toGoLogin();
        tap(login, "goRegBtn");
        assertTrue(screen(login) instanceof RegisterFragmentHundle);
    }

    /** Taps and waits until the status line changes to the expected text. */
    void tapUntil(String button, String expected) {
        tap(login, button);
        assertTrue(expected + " <> " + shown(login), AppRun.waitFor(() -> expected.equals(shown(login))));
    }

    @Test
    public void layout1EntryThenTokenLogin() throws Exception {
        MgoConfig.layoutNum = 1;
        String uid = AppRun.api.addAccount("hundle01", "pass01");
        unityLogin();
        assertTrue(screen(login) instanceof LoginFragment);
        type(login, "loginAcc", "hundle01", "loginPassword", "pass01");
        tap(login, "normalLogin");
        // The layout-1 entry screen accepts the account directly.
        waitLogins(1);
        String token = sdk.getSaveData("token");
        unityLogin();
        // With a saved token, Login() completes without any tap, and the token goes to the server
        // under request "6".
        waitLogins(2);
        assertEquals(token, AppRun.api.lastRequest("6").get("token"));
        assertTrue(UnityPlayer.sentMessages.get(1).contains("\"uid\":\"" + uid + "\""));
    }

    @Test
    public void accountLogin() throws Exception {
        String uid = AppRun.api.addAccount("player01", "secret1");
        toGoLogin();
        type(login, "loginAcc", "ab", "loginPassword", "secret1");
        // "ab" is rejected locally, while the wrong password below is reported by the server.
        tapUntil("normalLogin", text("gameaccError"));
        type(login, "loginAcc", "player01", "loginPassword", "wrong12");
        tapUntil("normalLogin", "wrong password");
        type(login, "loginPassword", "secret1");
        tap(login, "normalLogin");
        // The loading dialog is open while the request runs and is closed by the time Unity hears
        // of the login.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitLogins(1);
        assertFalse(loading.isShowing());
        assertEquals(uid, sdk.getSaveData("uid"));
        assertEquals("player01", sdk.getSaveData("gameacc"));
        assertNotEquals("0", sdk.getSaveData("token"));
        String raw = main.getSharedPreferences("saveDataLocal", 0).getString("gameacc", null);
        // The raw stored value differs from the plain account that getSaveData returns.
        assertNotEquals("player01", raw);
        assertTrue(UnityPlayer.sentMessages.get(0).contains("\"uid\":\"" + uid + "\""));
    }

    @Test
    public void register() {
        toRegister();
        type(login, "normalAcc", "newbie01", "password", "pw1234", "repeatPassword", "pw1234");
        // Errors are checked in this order: agreement first, then password match, then account
        // format.
        tapUntil("inGame", text("agreementError"));
        ((CheckBox) view(login, "agreementCheckBox")).setChecked(true);
        type(login, "repeatPassword", "pw9999");
        tapUntil("inGame", text("repeatPasswordError"));
        type(login, "normalAcc", "new!", "repeatPassword", "pw1234");
        tapUntil("inGame", text("gameaccError"));
        // None of the refused attempts sent request "1".
        assertNull(AppRun.api.lastRequest("1"));
        type(login, "normalAcc", "newbie01");
        tap(login, "inGame");
        waitLogins(1);
        assertEquals("newbie01", AppRun.api.lastRequest("1").get("gameacc"));
        assertEquals("newbie01", sdk.getSaveData("gameacc"));
    }

    /** Unity's Login() once more while the last login screen is still open. */
    LoginActivity loginAgain() {
        LoginActivity first = login;
        main.Login();
        // Unlike open(), this leaves the first screen alive, and its controller is added so end()
        // still destroys it.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        opened.add(c);
        login = c.setup().get();
        assertNotSame(screen(first), screen(login));
        return first;
    }

    @Test
    public void visitorThenVisitorScreenOfLayout1() {
        unityLogin();
        loginAgain().finish();
        tap(login, "inGameVistor");
        waitLogins(1);
        assertEquals(sdk.getSaveData("deviceId"), AppRun.api.lastRequest("3").get("deviceId"));
        // The saved device id is 40 characters long and is the one sent with the visitor request.
        assertEquals(40, sdk.getSaveData("deviceId").length());
        MgoConfig.layoutNum = 1;
        unityLogin();
        assertTrue(AppRun.waitFor(() -> screen(login) instanceof VisitorLoginFragmentHundle));
        // With a saved login, layout 1 shows the visitor screen instead of logging in, so the
        // count stays at 1.
        assertEquals(1, received("ON_LOGIN|"));
        loginAgain().finish();
        assertTrue(AppRun.waitFor(() -> screen(login) instanceof VisitorLoginFragmentHundle));
        tap(login, "inGameVistor");
        waitLogins(2);
    }

    @Test
    public void upgradeThenVisitorRefused() {
        visitorLogin();
        String guestToken = sdk.getSaveData("token");
        MgoConfig.layoutNum = 1;
        unityLogin();
        assertTrue(AppRun.waitFor(() -> screen(login) instanceof VisitorLoginFragmentHundle));
        tap(login, "guest_upgrade");
        assertTrue(screen(login) instanceof UpgradeFragmentHundle);
        type(login, "upgradeAcc", "upgrade01", "upgradePassword", "up1234", "repeatPassword", "up1234");
        ((CheckBox) view(login, "agreementCheckBox")).setChecked(true);
        tap(login, "upgradeInGame");
        waitLogins(2);
        // The upgrade request carries the guest token as oldtoken.
        assertEquals(guestToken, AppRun.api.lastRequest("4").get("oldtoken"));
        assertEquals("upgrade01", sdk.getSaveData("gameacc"));
        assertEquals("1", sdk.getSaveData("isUpgrade"));
        main.LoginOut();
        MgoConfig.layoutNum = 0;
        toGoLogin();
        type(login, "loginAcc", "upgrade01", "loginPassword", "up1234");
        tap(login, "normalLogin");
        waitLogins(3);
        // isUpgrade stays "1" after logout and a fresh account login.
        assertEquals("1", sdk.getSaveData("isUpgrade"));
        main.LoginOut();
        unityLogin();
        java.util.Map<String, String> guest = AppRun.api.lastRequest("3");
        tap(login, "inGameVistor");
        assertEquals(text("isUpgradeError"), ShadowToast.getTextOfLatestToast());
        // The visitor tap is refused with a toast, and no new request "3" is sent.
        assertSame(guest, AppRun.api.lastRequest("3"));
    }

    @Test
    public void changePasswordFromGear() throws Exception {
        AppRun.api.addAccount("player02", "old123");
        toGoLogin();
        tap(login, "gear");
        assertTrue(screen(login) instanceof ChangePwFragmentGameone);
        type(login, "changeNormalAcc", "player02", "oldPassword", "old123", "newPassword", "new123", "repeatNewPassword", "new123");
        tapUntil("changePassword", "password changed");
        // The second submit of the same form fails, since the old password has now changed.
        tapUntil("changePassword", "wrong old password");
        tap(login, "back");
        assertTrue(screen(login) instanceof GoLoginFragmentGameone);
    }

    @Test
    public void phoneBindingFromClickSDKItem() {
        visitorLogin();
        String token = sdk.getSaveData("token");
        UnityGame unityGame = new UnityGame();
        unityGame.setGoogleBillingPayment(new GoogleBillingPayment());
        unityGame.setContext(main);
        unityGame.setActivity(main);
        // clickSDKItem("2") opens LoginActivity on the phone-number screen for the logged-in
        // guest.
        unityGame.clickSDKItem("2");
        login = open(shadowOf(main).getNextStartedActivity());
        assertTrue(screen(login) instanceof PhoneNumberFragmentGameone);
        type(login, "areaCode", "886", "phoneNumber", "912345678");
        tap(login, "sendSms");
        assertTrue(AppRun.waitFor(() -> screen(login) instanceof PhoneSmsFragmentGameone));
        assertEquals("912345678", AppRun.api.lastRequest("23").get("phone"));
        assertEquals(token, AppRun.api.lastRequest("23").get("token"));
        // Sending the SMS saves a click time other than "0", which is the time the one-minute rule
        // reads.
        assertNotEquals("0", sdk.getSaveData("click_time"));
        type(login, "sms", "x");
        tapUntil("confirm", "wrong verify code");
        // The server's code for this token is accepted where "x" was not.
        type(login, "sms", AppRun.api.lastSmsCode(token));
        tapUntil("confirm", "ok");
    }

    @Test
    public void facebookAndGoogleLoginAndHidden() throws Exception {
        AppRun.api.getSettings().getJSONObject("google").put("hidden", true);
        unityLogin();
        // A hidden button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view(login, "btnGoogleLogin").getVisibility());
        assertEquals(View.VISIBLE, view(login, "btnFacebookLogin").getVisibility());
        tap(login, "btnFacebookLogin");
        Intent fb = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(fb, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb77").putExtra("access_token", "fbtok"));
        waitLogins(1);
        assertEquals("fbtok", AppRun.api.lastRequest("14").get("accessToken"));
        assertEquals("fb77", sdk.getSaveData("fbid"));
        assertEquals("fb", sdk.getSaveData("source"));

        main.LoginOut();
        AppRun.api.getSettings().getJSONObject("google").put("hidden", false);
        AppRun.api.getSettings().getJSONObject("fb").put("hidden", true);
        // Server settings changed mid-test only take effect after the game restarts and fetches
        // them again.
        restartGame();
        unityLogin();
        assertEquals(View.INVISIBLE, view(login, "btnFacebookLogin").getVisibility());
        tap(login, "btnGoogleLogin");
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("id", "g88").putExtra("id_token", "gtok"));
        waitLogins(2);
        java.util.Map<String, String> r = AppRun.api.lastRequest("15");
        assertEquals("google|g88|gtok", r.get("source") + "|" + r.get("id") + "|" + r.get("accessToken"));
    }

    @Test
    public void agreementAndCustomerServicePages() throws Exception {
        toRegister();
        tap(login, "agreementLabel");
        // The agreement page is the agreement URL with "#agreement" appended.
        assertWebPage("agreementTopic", text("agreementUrl") + "#agreement");
        main.AddMethob("客服", "");
        assertWebPage("csTopic", text("csUrl"));
        AppRun.api.getSettings().getJSONObject("cs").put("hidden", true);
        restartGame();
        main.AddMethob("客服", "");
        // No new dialog opened, so the latest alert dialog is still the dismissed one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    static void assertWebPage(String topicKey, String url) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(text(topicKey), shadowOf(d).getTitle().toString());
        assertEquals(url, shadowOf((WebView) shadowOf(d).getView()).getLastLoadedUrl());
        // Dismissing leaves the dialog closed for any later check of the latest alert dialog.
        d.dismiss();
    }

    @Test
    public void secondClickWithinASecond() {
        toGoLogin();
        tapUntil("normalLogin", text("gameaccError"));
        // A direct click skips AppRun.tap's reset, so it lands within the one-second guard and is
        // refused with a toast.
        view(login, "normalLogin").performClick();
        assertEquals(text("fastRefreshError"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutDropsLogin() {
        visitorLogin();
        main.LoginOut();
        assertEquals("ON_LOGOUT|", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        // Logout saves the token as "0", so the next Login() shows the index screen and sends no
        // request "6".
        assertEquals("0", sdk.getSaveData("token"));
        unityLogin();
        assertTrue(screen(login) instanceof IndexFragmentGameone);
        assertNull(AppRun.api.lastRequest("6"));
        tap(login, "close");
        assertTrue(login.isFinishing());
    }
}
