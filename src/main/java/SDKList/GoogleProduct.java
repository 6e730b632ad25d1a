package SDKList;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import generalClass.GameSDK;

/** A Google Play product to buy ("purchase") or to price ("getLocalPrice"). */
public class GoogleProduct {
    private String[] id;
    private int gamepoint;
    private String transactionNumber;
    private String type;
    private SkuDetails skuDetails;

    public void setId(String[] id) {
        this.id = id;
    }

    public String getId(int index) {
        return id[index];
    }

    public String[] getIds() {
        return id;
    }

    public void setGamepoint(int gamepoint) {
        this.gamepoint = gamepoint;
    }

    public int getGamepoint() {
        return gamepoint;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** "subs" for a product in the saved asInfo, else "inapp". */
    public String getProductType() {
        return GameSDK.getInstance().isAsProduct(getId(0)) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
