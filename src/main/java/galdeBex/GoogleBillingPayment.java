package galdeBex;

import SDKList.GoogleProduct;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import generalClass.GameSDK;

import googlePlayBilling.Bill;
import googlePlayBilling.IabResult;

import org.json.JSONObject;

import statistic.Appsflyer;

import java.util.Arrays;
import java.util.List;

import unity_plugin.GoogleBillingPlugin;

/**
 * One Google Play payment: queries the product, and after the purchase flow (QueryFinishedListener)
 * has the SDK's API server check the signature (11), finish the transaction (12), consumes the
 * purchase and finishes the game's transaction (10), then tells the game's plugin.
 */
public class GoogleBillingPayment {
    private Bill mHelper;
    private GoogleBillingPlugin googleBillingPlugin;
    private GameSDK gameSDK;
    private Activity activity;
    private GoogleProduct googleProduct;
    private List<SkuDetails> googleProductLinkedList;
    private String platformOrderId = "";
    private Purchase purchase;
    private String purchaseStatus = "";
    private int gameStatus;

    public void startGoogleBilling(Activity activity, GameSDK gameSDK, final GoogleProduct googleProduct, String base64Key, GoogleBillingPlugin plugin) {
        this.activity = activity;
        this.gameSDK = gameSDK;
        this.googleProduct = googleProduct;
        this.googleBillingPlugin = plugin;
        platformOrderId = "";
        purchase = null;
        // Only buying keeps the dialog until it ends; pricing never closes it.
        if ("purchase".equals(googleProduct.getType())) {
            GameSDK.getInstance().getLayout().showLoadingDialog();
        }
        if (mHelper == null) {
            mHelper = new Bill(activity, base64Key);
        }
        final QueryFinishedListener queryFinishedListener = new QueryFinishedListener();
        queryFinishedListener.setGoogleBillingPayment(this);
        mHelper.queryInventoryAsync(googleProduct.getProductType(), Arrays.asList(googleProduct.getIds()), new Bill.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, List<SkuDetails> inventory) {
                if (result.isSuccess()) {
                    for (SkuDetails details : inventory) {
                        if (details.getSku().equals(googleProduct.getId(0))) {
                            googleProduct.setSkuDetails(details);
                        }
                    }
                }
                queryFinishedListener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public Bill.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new Bill.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                fail(result.getResponse(), result.getMessage());
                return;
            }
            purchase = info;
            purchaseStatus = String.valueOf(info.getPurchaseState());
            gameSDK.checkGooglePaymentSign();
        }
    };

    /** The SDK API server's replies to interfaces 11 (signature), 12 (transaction) and 10 (game transaction). */
    public void isPaymentSuccess(String interfaceId, JSONObject json) {
        int status = json.optInt("status");
        String msg = json.optString("msg");
        if (status != 1) {
            fail(status, msg);
        } else if ("11".equals(interfaceId)) {
            gameSDK.finishTransaction();
        } else if ("12".equals(interfaceId)) {
            mHelper.consumeAsync(purchase, new Bill.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase consumed, IabResult result) {
                    gameStatus = result.isSuccess() ? 1 : 0;
                    gameSDK.finishGameTransaction();
                }
            });
        } else if ("10".equals(interfaceId)) {
            gameSDK.getLayout().dismissLoadingDialog();
            googleBillingPlugin.buyItem(status, msg, platformOrderId, purchase, gameSDK);
            SkuDetails details = googleProduct.getSkuDetails();
            Appsflyer.getInstance().purchase(gameSDK.getContext(), getTransactionNumber(), details.getSku(),
                    details.getPriceCurrencyCode(), details.getPriceAmountMicros() / 1000000L);
        }
    }

    public void buyItemRequestOrderFailCallback(int result, String message) {
        fail(result, message);
    }

    private void fail(int result, String message) {
        gameSDK.getLayout().dismissLoadingDialog();
        googleBillingPlugin.buyItem(result, message, platformOrderId, gameSDK);
    }

    public Bill getIabHelper() {
        return mHelper;
    }

    public void setIabHelper(Bill helper) {
        mHelper = helper;
    }

    public GoogleBillingPlugin getGoogleBillingPlugin() {
        return googleBillingPlugin;
    }

    public GameSDK getGameSDK() {
        return gameSDK;
    }

    public Activity getActivity() {
        return activity;
    }

    public GoogleProduct getGoogleProduct() {
        return googleProduct;
    }

    public String getTransactionNumber() {
        return googleProduct.getTransactionNumber();
    }

    public void setGoogleProductLinkedList(List<SkuDetails> list) {
        googleProductLinkedList = list;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    public int getGameStatus() {
        return gameStatus;
    }
}
