package unity_plugin;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import generalClass.GameSDK;

import java.util.List;

/** What the game hears of a Google Play payment. */
public interface GoogleBillingPlugin {
    /** The payment succeeded with this purchase. */
    String buyItem(int result, String code, String message, Purchase purchase, GameSDK sdk);

    /** The payment failed. */
    String buyItem(int result, String code, String message, GameSDK sdk);

    /** The queried products, for their local prices. */
    void getInventory(List<SkuDetails> list);
}
