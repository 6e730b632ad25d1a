/*
 * Checks that a payment stops cleanly when the product query ends badly: an empty product id, a
 * product already owned, billing disposed before the answer, or the activity destroyed before it.
 * Each case must leave a new, dismissed dialog, no transaction-number request, nothing under
 * either payment log tag and no plugin call. subscriptionProduct instead checks that a product the
 * server names through setAsInfo is queried as a subscription.
 */
package galdeBex;

import static galdeBex.PaymentTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.dorvalia.smg.AppRun;
import com.dorvalia.smg.MainActivity;
import generalClass.GameSDK;
import googlePlayBilling.Bill;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QueryFinishedListenerTest {
    @Before
    public void start() throws Exception {
        begin();
    }

    @After
    public void stop() throws Exception {
        end();
    }

    /**
     * A stop is proven by absence: the flow never asked the server for a transaction number,
     * logged no outcome and never called either buyItem overload.
     */
    private static void assertStopped(Dialog before, Rec rec) {
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(AppRun.api.lastRequest("getTransNo"));
        assertEquals("[][]", log("儲值失敗") + log("儲值成功"));
        assertTrue(rec.calls.isEmpty());
    }

    @Test
    public void stopsBeforeBuying() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        GoogleBillingPayment gbp = GameSDK.getInstance().getGoogleBillingPayment();
        Rec rec = new Rec();
        // a failed query (empty product id) ends the batch
        Dialog before = ShadowDialog.getLatestDialog();
        m.Pay("0.99 60 order-1 Gems  1");
        assertStopped(before, rec);
        // an owned product: no purchase flow
        Bill own = new Bill(m, "");
        own.queryInventoryAsync("inapp", Arrays.asList("gems_60"), (r, inv) -> {
            BillingClient.payNextPurchaseForTest();
            own.launchPurchaseFlow(m, "gems_60", (x, p) -> rec.inventory = inv, inv.get(0));
        });
        assertTrue(AppRun.waitFor(() -> rec.inventory != null));
        rec.inventory = null;
        before = ShadowDialog.getLatestDialog();
        m.Pay(PAY);
        assertStopped(before, rec);
        // checkOwned throws: billing disconnected while the query was answered
        before = ShadowDialog.getLatestDialog();
        game(m, "purchase", rec, "gems_61");
        // Disposed right after the call, so the stub's query answer, posted to the main looper,
        // arrives after billing is gone.
        gbp.getIabHelper().dispose();
        assertStopped(before, rec);
        // the activity destroyed while the query was answered: no billing helper (NullPointerException)
        gbp.setIabHelper(new Bill(m, ""));
        game(m, "getLocalPrice", rec, "gems_61");
        assertTrue(AppRun.waitFor(() -> rec.inventory != null));
        before = ShadowDialog.getLatestDialog();
        game(m, "purchase", rec, "gems_61");
        // Destroyed before the main looper delivers the query answer.
        c.pause().stop().destroy();
        assertStopped(before, rec);
    }

    @Test
    public void subscriptionProduct() throws Exception {
        AppRun.api.setAsInfo("vip_month");
        MainActivity m = loggedIn().get();
        m.Pay("4.99 1 order-2 VIP vip_month 2");
        assertFalse(payDone("儲值失敗").isShowing());
        // Without payNextPurchaseForTest the stub's unpaid message is logged, yet the transaction
        // still received a platform order id.
        assertTrue(log("儲值失敗"), log("儲值失敗").contains("The purchase was not paid"));
        assertNotNull(AppRun.api.transaction(GameSDK.getInstance().getTransactionNumber()).get("platformOrderId"));
        assertEquals("subs", GameSDK.getInstance().getGoogleProduct().getSkuDetails().getType());
    }
}
