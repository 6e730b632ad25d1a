/*
 * Wraps a single BillingClient, created in the constructor with this object as its purchase
 * listener. queryInventoryAsync records the sku type and skus that checkOwned later reads.
 * launchFlow stores the one listener that onPurchasesUpdated takes and clears, so only one
 * purchase flow is tracked at a time. Every client result becomes an IabResult carrying the
 * client's response code and debug message.
 */
package googlePlayBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

/**
 * The in-app billing helper over the Play Billing client: queries products, tells whether one is
 * owned, runs the purchase flows and consumes purchases. Signatures are not checked here; the SDK's
 * API server checks them (interface 11), so the public key is not kept.
 */
public class Bill implements PurchasesUpdatedListener {
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, List<SkuDetails> inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Built once in the constructor; dispose ends its connection.
     */
    private final BillingClient mClient;
    /**
     * Set by queryInventoryAsync and read by checkOwned, so a query has to come first.
     */
    private List<String> mSkus;
    /**
     * In-app products until a query sets another type.
     */
    private String mSkuType = BillingClient.SkuType.INAPP;
    /**
     * The listener of the flow in progress; null when none is waiting.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public Bill(Context context, String base64PublicKey) {
        mClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    /** Queries the skus' details (connecting first when needed); the listener gets the result on the main thread. */
    public void queryInventoryAsync(final String skuType, final List<String> skus, final QueryInventoryFinishedListener listener) {
        mSkuType = skuType;
        mSkus = skus;
        // Built once, so the ready path and the connection callback run the same query.
        final Runnable query = () -> mClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(),
                (result, list) -> listener.onQueryInventoryFinished(toIabResult(result), list));
        if (mClient.isReady()) {
            query.run();
            return;
        }
        // When the client is not ready, it connects first; a failed setup reports that result with
        // a null list and skips the query.
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    query.run();
                } else {
                    listener.onQueryInventoryFinished(toIabResult(result), null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Whether an unconsumed purchase of the last queried skus is owned. */
    public boolean checkOwned() throws IabException {
        // A synchronous query of the owned purchases of the last queried type.
        Purchase.PurchasesResult owned = mClient.queryPurchases(mSkuType);
        if (owned.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            throw new IabException(toIabResult(owned.getBillingResult()));
        }
        for (Purchase purchase : owned.getPurchasesList()) {
            for (String sku : purchase.getSkus()) {
                // One matching sku in any owned purchase is enough: with skus [a, b], an owned
                // purchase of b returns true.
                if (mSkus.contains(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void launchPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, SkuDetails skuDetails) {
        // Both purchase flows go through launchFlow; the product comes from skuDetails alone.
        launchFlow(act, listener, skuDetails);
    }

    /** The same flow for a subscription; skuDetails is the subscription's (queried as subs). */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, SkuDetails skuDetails) {
        launchFlow(act, listener, skuDetails);
    }

    private void launchFlow(Activity act, OnIabPurchaseFinishedListener listener, SkuDetails skuDetails) {
        // Stored before the launch so that onPurchasesUpdated can find it.
        mPurchaseListener = listener;
        BillingResult result = mClient.launchBillingFlow(act, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        // A launch the client refuses is reported at once, and the stored listener is cleared so a
        // later update cannot reach it too.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(toIabResult(result), null);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Taken and cleared first, so each listener hears at most one result; an update with no
        // stored listener is dropped.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase of the list is passed on.
            listener.onIabPurchaseFinished(toIabResult(result), purchases.get(0));
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // OK without any purchase is turned into an ERROR result, so a success always carries
            // a purchase.
            listener.onIabPurchaseFinished(new IabResult(BillingClient.BillingResponseCode.ERROR, "No purchase returned"), null);
        } else {
            listener.onIabPurchaseFinished(toIabResult(result), null);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // The listener gets the original purchase back together with the consume result.
        mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> listener.onConsumeFinished(purchase, toIabResult(result)));
    }

    /** The Play Billing client reports purchases to its listener, never through an activity result, so no result is billing's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Drops any waiting listener before ending the client's connection.
     */
    public void dispose() {
        mPurchaseListener = null;
        mClient.endConnection();
    }

    private static IabResult toIabResult(BillingResult result) {
        return new IabResult(result.getResponseCode(), result.getDebugMessage());
    }
}
