/* Plain stand-in for Google Play Billing's BillingClient (not the real library): a small billing
 * service inside the process. It sells every queried sku, at the price a test put in the catalog or
 * else at a default price, and keeps each purchase owned until it is consumed. A purchase flow
 * answers unpaid (USER_CANCELED) unless a test called payNextPurchaseForTest() first; nothing in the
 * app calls that. Answers reach the listeners on the main looper, as the real client's do. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5,
                ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }

    public static final long DEFAULT_PRICE_MICROS = 4990000L;
    public static final String DEFAULT_CURRENCY = "USD";

    private static final Map<String, Object[]> catalog = new HashMap<>();      // sku -> {micros, currency}
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();  // purchase token -> purchase
    private static final Map<String, String> ownedType = new HashMap<>();      // purchase token -> sku type
    private static boolean payNext;
    private static int orders;

    /** Test use only: the price a sku is sold at. */
    public static synchronized void putCatalogSkuForTest(String sku, long priceAmountMicros, String currencyCode) {
        catalog.put(sku, new Object[]{priceAmountMicros, currencyCode});
    }

    /** Test use only: the next purchase flow is paid instead of cancelled. */
    public static synchronized void payNextPurchaseForTest() {
        payNext = true;
    }

    /** Test use only: empties the catalog and the owned purchases. */
    public static synchronized void resetForTest() {
        catalog.clear();
        owned.clear();
        ownedType.clear();
        payNext = false;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected, closed;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub. In the real library, build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener set, unlike the real library, whose build() throws in that
         * case.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return connected && !closed;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final BillingResult result = closed
                ? new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client was closed")
                : new BillingResult(BillingResponseCode.OK, "");
        connected = !closed;
        main.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        closed = true;
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        List<SkuDetails> list = new ArrayList<>();
        if (!isReady()) {
            result = disconnected();
        } else if (params.getSkusList() == null || params.getSkusList().isEmpty()) {
            result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU list is empty");
        } else {
            for (String sku : params.getSkusList()) {
                if (sku == null || sku.isEmpty()) {
                    result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU can not be empty");
                    break;
                }
                list.add(details(sku, params.getSkuType()));
            }
        }
        final BillingResult answer = result;
        final List<SkuDetails> skus = result.getResponseCode() == BillingResponseCode.OK ? list : null;
        main.post(() -> responseListener.onSkuDetailsResponse(answer, skus));
    }

    private static synchronized SkuDetails details(String sku, String type) {
        Object[] price = catalog.get(sku);
        long micros = price == null ? DEFAULT_PRICE_MICROS : (Long) price[0];
        String currency = price == null ? DEFAULT_CURRENCY : (String) price[1];
        try {
            return new SkuDetails(new JSONObject().put("productId", sku).put("type", type).put("title", sku)
                    .put("price", String.format(Locale.US, "%s %.2f", currency, micros / 1000000.0))
                    .put("price_amount_micros", micros).put("price_currency_code", currency).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> e : owned.entrySet()) {
                if (skuType.equals(ownedType.get(e.getKey()))) {
                    list.add(e.getValue());
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * No purchase screen opens here, and the outcome depends only on payNextPurchaseForTest. The
     * real client shows Google Play's purchase screen and the user decides.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        SkuDetails details = params.getSkuDetails();
        final BillingResult result;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            for (Purchase p : owned.values()) {
                if (p.getSkus().contains(details.getSku())) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
                }
            }
            if (payNext) {
                payNext = false;
                Purchase p = newPurchase(details.getSku());
                owned.put(p.getPurchaseToken(), p);
                ownedType.put(p.getPurchaseToken(), details.getType());
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = new ArrayList<>();
                purchases.add(p);
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
                purchases = null;
            }
        }
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private Purchase newPurchase(String sku) {
        orders++;
        String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", orders,
                (int) (Math.random() * 10000), (int) (Math.random() * 10000), (int) (Math.random() * 100000));
        try {
            // The signature is the fixed text "unsigned", while real purchases carry Google Play's
            // signature of the purchase JSON.
            return new Purchase(new JSONObject().put("orderId", orderId).put("packageName", context.getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1)
                    .put("acknowledged", false).toString(), "unsigned");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.getPurchaseToken();
        final BillingResult result;
        if (!isReady()) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                ownedType.remove(token);
                result = owned.remove(token) != null
                        ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
            }
        }
        main.post(() -> responseListener.onConsumeResponse(result, token));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }
}
