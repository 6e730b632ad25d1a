/*
 * Robolectric tests of the payment flow. Each test resets shared singletons and the in-process
 * billing stub, then starts the local servers. Most tests log in as a visitor and call
 * MainActivity.Pay with a space-separated order string. They then wait for a log under the failure
 * or success tag and check the dialog, the server's transaction record and the AppsFlyer events.
 * The helpers are static so QueryFinishedListenerTest can reuse them through a static import, and
 * begin() must run before each test and end() after it.
 */
package galdeBex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import SDKList.GoogleProduct;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.dorvalia.smg.AppRun;
import com.dorvalia.smg.MainActivity;
import com.syvinia.loginsdk.LoginActivity;
import com.unity3d.player.UnityPlayer;
import generalClass.GameInfo;
import generalClass.GameSDK;
import generalClass.MResource;
import generalClass.MgoConfig;
import generalClass.UnityGame;
import googlePlayBilling.Bill;
import googlePlayBilling.IabResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import unity_plugin.GoogleBillingPlugin;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The fifth space-separated field is the product id, gems_60; QueryFinishedListenerTest leaves
     * it blank to make the product query fail.
     */
    static final String PAY = "0.99 60 order-1 Gems gems_60 1";

    @Before
    public void start() throws Exception {
        begin();
    }

    @After
    public void stop() throws Exception {
        end();
    }

    /**
     * Clears state held in singletons and static fields so one test's leftovers can't change the
     * next: the SDK layout, messages sent to Unity, logged AppsFlyer events, and the billing
     * stub's catalog, owned purchases and pay flag. Only then are the servers started.
     */
    static void begin() throws Exception {
        GameSDK.getInstance().setLayout(null);
        UnityPlayer.sentMessages.clear();
        AppsFlyerLib.getInstance().loggedEvents.clear();
        BillingClient.resetForTest();
        AppRun.startServers();
    }

    static void end() throws Exception {
        AppRun.stopServers();
    }

    /**
     * Returns a MainActivity after a visitor login. Login() starts the login screen, which is
     * built from that intent, its visitor button is tapped, and the test waits until Unity
     * receives a message starting with ON_LOGIN.
     */
    static ActivityController<MainActivity> loggedIn() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        m.Login();
        AppRun.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        AppRun.tap(l.get().findViewById(MResource.getIdByName(m, "id", "inGameVistor")));
        assertTrue(AppRun.waitFor(() -> UnityPlayer.sentMessages.stream().anyMatch(s -> s.startsWith("ON_LOGIN"))));
        // The login screen is torn down and MainActivity is paused and resumed, so it runs onPause
        // and onResume as when another screen closes over it.
        l.pause().stop().destroy();
        c.pause().resume();
        return c;
    }

    /**
     * An empty log list prints as "[]", which tests compare against to prove nothing was logged
     * under a tag.
     */
    static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    /**
     * Waits until the payment flow logs anything under tag, then returns the newest dialog, which
     * tests expect to be the one the payment showed.
     */
    static Dialog payDone(String tag) {
        assertTrue(AppRun.waitFor(() -> !ShadowLog.getLogsForTag(tag).isEmpty()));
        return ShadowDialog.getLatestDialog();
    }

    /** Starts a payment as MainActivity.Pay does, with the test's product type and plugin. */
    static void game(Activity a, String type, GoogleBillingPlugin p, String... ids) {
        // Gamepoint 60 and transaction number order-9 are fixed; ids become the queried product
        // ids, and type is either "purchase" or "getLocalPrice" in these tests.
        GoogleProduct gp = new GoogleProduct();
        gp.setId(ids);
        gp.setGamepoint(60);
        gp.setTransactionNumber("order-9");
        gp.setType(type);
        UnityGame g = new UnityGame();
        g.setGoogleBillingPayment(GameSDK.getInstance().getGoogleBillingPayment());
        g.setContext(a);
        g.setActivity(a);
        g.setBase64EncodedPublicKey(MgoConfig.getBase64Key());
        g.setGoogleProduct(gp);
        g.setGameInfo(new GameInfo());
        g.startGoogleBilling(p);
    }

    /**
     * Plugin that records outcomes instead of answering the game. The overload with a Purchase
     * logs "ok", the one without logs "fail" with its first two arguments, and getInventory keeps
     * the list so a test can wait for it to become non-null.
     */
    static class Rec implements GoogleBillingPlugin {
        final List<String> calls = new ArrayList<>();
        List<SkuDetails> inventory;

        public String buyItem(int r, String c, String m, Purchase p, GameSDK s) {
            calls.add("ok " + r);
            return null;
        }

        public String buyItem(int r, String c, String m, GameSDK s) {
            calls.add("fail " + r + " " + c);
            return null;
        }

        public void getInventory(List<SkuDetails> l) {
            inventory = l;
        }
    }

    @Test
    public void payUnpaid() {
        MainActivity m = loggedIn().get();
        Dialog before = ShadowDialog.getLatestDialog();
        // payNextPurchaseForTest was not called, so the stub answers the purchase flow as unpaid
        // and the failure tag is expected.
        m.Pay(PAY);
        Dialog d = payDone("儲值失敗");
        // The server still holds the transaction with a platform order id but with no status,
        // since nothing was paid.
        Map<String, String> t = AppRun.api.transaction(GameSDK.getInstance().getTransactionNumber());
        assertNotNull(t.get("platformOrderId"));
        assertTrue(log("儲值失敗"), log("儲值失敗").contains("platform : " + t.get("platformOrderId")));
        // A dialog newer than the one present before Pay appeared and has already been closed.
        assertTrue(d != before && !d.isShowing());
        assertNull(t.get("status"));
    }

    @Test
    public void payPaid() {
        // 30000000 micros is 30 TWD, which must reach AppsFlyer as revenue 30 in the check at the
        // end.
        BillingClient.putCatalogSkuForTest("gems_60", 30000000L, "TWD");
        MainActivity m = loggedIn().get();
        // Must come before Pay so the stub pays this purchase flow instead of cancelling it.
        BillingClient.payNextPurchaseForTest();
        m.Pay(PAY);
        assertFalse(payDone("儲值成功").isShowing());
        String no = GameSDK.getInstance().getTransactionNumber();
        Map<String, String> t = AppRun.api.transaction(no);
        // Request "11" carries the purchase JSON as signedData, and the stub's purchase JSON
        // includes the product id.
        assertTrue(AppRun.api.lastRequest("11").get("signedData").contains("gems_60"));
        assertEquals("1", t.get("status"));
        assertEquals("1", t.get("gameStatus"));
        assertTrue(log("儲值成功").contains("platform : " + t.get("platformOrderId")));
        assertTrue(log("儲值失敗").equals("[]"));
        // The purchase event is found by product id. Its name is "purchase_" plus the SDK's
        // transaction number, so the joined string reads "TWD 30 " followed by that number.
        AppsFlyerLib.Event e = AppsFlyerLib.getInstance().loggedEvents.stream()
                .filter(x -> "gems_60".equals(x.values.get("af_content_id"))).findFirst().get();
        assertEquals("TWD 30 " + no, e.values.get("af_currency") + " " + e.values.get("af_revenue") + " " + e.name.replace("purchase_", ""));
    }

    @Test
    public void localPrices() {
        // No login here: only local prices are asked for, so no transaction is made.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillingClient.putCatalogSkuForTest("gems_60", 30000000L, "TWD");
        Rec rec = new Rec();
        // gems_60 has a catalog price and gems_120 gets the stub's default; the list comes back in
        // the order the ids were given.
        game(m, "getLocalPrice", rec, "gems_60", "gems_120");
        assertTrue(AppRun.waitFor(() -> rec.inventory != null));
        SkuDetails d = rec.inventory.get(0);
        assertEquals("gems_60 30000000 TWD gems_120", d.getSku() + " " + d.getPriceAmountMicros() + " "
                + d.getPriceCurrencyCode() + " " + rec.inventory.get(1).getSku());
        // getLocalPrice reports prices only, so neither buyItem overload may run.
        assertTrue(rec.calls.isEmpty());
    }

    @Test
    public void refusedTransactionNumber() {
        MainActivity m = loggedIn().get();
        // Logging out before Pay makes the server refuse the transaction-number request with
        // "token unknown", and no transaction is stored.
        m.LoginOut();
        m.Pay(PAY);
        assertFalse(payDone("儲值失敗").isShowing());
        assertTrue(log("儲值失敗"), log("儲值失敗").contains("status: 0message : token unknown"));
        assertNull(AppRun.api.transaction(GameSDK.getInstance().getTransactionNumber()));
    }

    @Test
    public void activityResultAndDestroy() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The helper is kept before destroy so it can still be used after the activity clears it.
        Bill bill = GameSDK.getInstance().getGoogleBillingPayment().getIabHelper();
        // Request code 1001 with RESULT_OK must reach super.onActivityResult, logged by
        // CommonBaseActivity, and nothing mentioning IABUtil may be logged.
        shadowOf(c.get()).callOnActivityResult(1001, Activity.RESULT_OK, null);
        assertTrue(log("CommonBaseActivity").contains("   super.onActivityResult"));
        assertFalse(log("CommonBaseActivity").contains("IABUtil"));
        c.pause().stop().destroy();
        assertNull(GameSDK.getInstance().getGoogleBillingPayment().getIabHelper());
        IabResult[] r = new IabResult[1];
        // The helper cleared on destroy still calls back, with SERVICE_DISCONNECTED; the
        // one-element array lets the lambda hand out the result.
        bill.queryInventoryAsync("inapp", Arrays.asList("gems_60"), (res, inv) -> r[0] = res);
        assertTrue(AppRun.waitFor(() -> r[0] != null));
        assertEquals(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, r[0].getResponse());
    }
}
