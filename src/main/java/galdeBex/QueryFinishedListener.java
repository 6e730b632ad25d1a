/*
 * Takes the result of a Google Play inventory query and, depending on the product's type string,
 * either passes the SKU details back as local prices or carries on into a purchase. Every getter
 * delegates to the GoogleBillingPayment given to setGoogleBillingPayment, so that setter must be
 * called before the query completes; otherwise each getter throws NullPointerException. A purchase
 * runs from onQueryInventoryFinished to launchPurchaseFlow, which saves the first SKU's price and
 * currency. It then calls getTransNo, which asks the backend for an order number asynchronously.
 * Last comes requestOrderToGoogle, which stores that number and opens either the subscription flow
 * or the one-time purchase flow.
 */
package galdeBex;

import SDKList.GoogleProduct;

import android.app.Activity;
import android.util.Log;

import backprocess.BatchProcess;

import com.android.billingclient.api.SkuDetails;
import com.syvinia.api.Api;

import generalClass.GameSDK;
import generalClass.Transaction;

import googlePlayBilling.Bill;
import googlePlayBilling.IabException;
import googlePlayBilling.IabResult;

import icf.tools;

import java.util.List;

public class QueryFinishedListener implements Bill.QueryInventoryFinishedListener {
	/**
	 * Source of all billing state used here: helper, activity, product, listener and transaction
	 * number.
	 */
	private GoogleBillingPayment mGoogleBillingPayment;


	public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment){
		this.mGoogleBillingPayment = googleBillingPayment;
	}

	public GoogleBillingPayment getGoogleBillingPayment(){
		return this.mGoogleBillingPayment;
	}

	/**
	 * @description 獲取本地型價格的callback
	 * @status in use
	 * @params List<SkuDetails> inventory
	 */
	public void callBackInventory(List<SkuDetails> inventory) {
		// Hands the inventory, unchanged, to the billing plugin, which consumes local prices.
		this.getGoogleBillingPayment().getGoogleBillingPlugin().getInventory(inventory);
	}

	public GameSDK getGameSDK(){
		return this.getGoogleBillingPayment().getGameSDK();
	}

	public Bill getIabHelper(){
		return this.getGoogleBillingPayment().getIabHelper();
	}
	
	public Activity getActivity(){
		return this.getGoogleBillingPayment().getActivity();
	}

	public GoogleProduct getGoogleProduct(){
		return this.getGoogleBillingPayment().getGoogleProduct();
	}

	public String getProductId(){
		// Always the first id of the product, so a purchase is driven by index 0 only.
		return this.getGoogleProduct().getId(0);
	}

	public String getType(){
		return this.getGoogleProduct().getType();
	}

	public String getProductType(){
			return this.getGoogleProduct().getProductType();
	}

	public Bill.OnIabPurchaseFinishedListener getMPurchaseFinishedListener(){
		Log.d("ICFDEBUG", "getMPurchaseFinishedListener");
		return this.getGoogleBillingPayment().mPurchaseFinishedListener;
	}

	public String getTransactionNumber(){
		return this.getGoogleBillingPayment().getTransactionNumber();
	}

	/**
	 * @description : google play billing 查詢庫存
	 * @params IabResult result,List<SkuDetails> inventory
	 * @call onQueryInventoryFinished
	 * @status in use
	 */
	@Override
	public void onQueryInventoryFinished(IabResult result,
														List<SkuDetails> inventory) {
		tools.debugLog("onQueryInventoryFinished" + " result:" + result + " | inventory:" + inventory);

		this.getGameSDK().debug("GoogleProductDebug","onQueryInventoryFinished");

		// A failed query ends the batch process and returns before the inventory is looked at.
		if (result.isFailure()) {  // handle error
			BatchProcess.getInstance().finish();
			return;
		} else{
			try{
				tools.debugLog("onQueryInventoryFinished" + " inventory");
				tools.debugLog("this.getType():" + this.getType());
				// Local price requests stop here; a type other than "getLocalPrice" or "purchase"
				// does nothing except reach the final log.
				if(this.getType().equals("getLocalPrice")){
					this.callBackInventory(inventory);
					return;
				}

				if(this.getType().equals("purchase")) {
					try {
						// If the item is already owned, no purchase flow starts and only the
						// loading dialog is closed; an IabException from the check is handled the
						// same way.
						if (!getIabHelper().checkOwned()) {
							this.launchPurchaseFlow(inventory);
						} else {
							GameSDK.getInstance().getLayout().dismissLoadingDialog();
						}
					} catch (IabException e) {
						GameSDK.getInstance().getLayout().dismissLoadingDialog();
						tools.debugLog("onQueryInventoryFailed:" + e);
					}
				}
			}catch (NullPointerException e){
				// A null met anywhere in the try block lands here: local price requests still
				// forward the inventory, and any other request ends the batch and closes the
				// dialog.
				if(this.getType().equals("getLocalPrice")){
					this.callBackInventory(inventory);
					return;
				}else{
					tools.debugLog("onQueryInventoryFinished:" + "productID Error");
					BatchProcess.getInstance().finish();
					GameSDK.getInstance().getLayout().dismissLoadingDialog();
					this.getGameSDK().debug("GooglePayment", "\u4e0d\u80fd\u7372\u53d6ProductList");
				}
			}
		}
		Log.d("DEBUG_MSG", "end purchase");
	}

	/**
	 * @description 獲取成功查詢庫存後, 開始購買flow
	 * @status in use
	 * @params List<SkuDetails> inventory
	 * @call onQueryInventoryFinished()
	 */

	private void launchPurchaseFlow(List<SkuDetails> inventory){

		this.getGameSDK().debug("GoogleProductDebug","SuccessToGetProductList");
		// Needs a non-empty inventory, since index 0 is read below.
		this.getGoogleBillingPayment().setGoogleProductLinkedList(inventory);

		// Micros are millionths of the currency unit, and long division truncates, so 4990000
		// micros is saved as "4".
		GameSDK.getInstance().setSaveInClient("PriceAmountMicros", String.valueOf(inventory.get(0).getPriceAmountMicros()/1000000L));
		GameSDK.getInstance().setSaveInClient("PriceCurrencyCode", inventory.get(0).getPriceCurrencyCode());
		// The current transaction number is sent to the backend as the platform order id.
		getTransNo(this.getTransactionNumber());
	}
	/**
	 * @description 		保存平台訂單號後，啟動Google購買流程
	 */
	private void requestOrderToGoogle(String platformOrderId){
		// The order id is kept on the SDK's payment object and also saved in client storage.
		GameSDK.getInstance().getGoogleBillingPayment().setPlatformOrderId(platformOrderId);
		GameSDK.getInstance().setSaveInClient("platformOrderId",platformOrderId);
		Log.d("ICFDEBUG", "requestOrderToGoogle platformOrderId:" + platformOrderId);
		Log.d("ICFDEBUG", "requestOrderToGoogle getProductId:" + this.getProductId());
		Log.d("ICFDEBUG", "requestOrderToGoogle getTransactionNumber:" + this.getTransactionNumber());
		// isAsProduct picks the subscription flow over the one-time flow; both receive the same
		// activity, product id, listener and SKU details.
		if(GameSDK.getInstance().isAsProduct(this.getProductId())){
			//訂閱型付款
			tools.debugLog("it is as product");
			this.getIabHelper().launchSubscriptionPurchaseFlow(
					this.getActivity(),
					this.getProductId(),
					this.getMPurchaseFinishedListener(),
					this.getGoogleBillingPayment().getGoogleProduct().getSkuDetails()
			);
		}else{
			tools.debugLog("it is not as product");
			//一般付款
			this.getIabHelper().launchPurchaseFlow(
					this.getActivity(),
					this.getProductId(),
					this.getMPurchaseFinishedListener(),
					this.getGoogleBillingPayment().getGoogleProduct().getSkuDetails()
			);
		}
	}

	/**
	 * @interface: getTransNo
	 * @description : 向後端要資訊
	 */
	private void getTransNo(String platform_order_id){
		Transaction transaction = new Transaction();
		// The "getTransNo" call is asynchronous, and the purchase continues only from onSuccess
		// with the id the backend returns.
		transaction.callApi(GameSDK.getInstance().getContext(), "getTransNo", "", platform_order_id,new Api.CallBack() {

			@Override
			public void onSuccess(String result, String code, String platformOrderId) {
				System.out.println("onSuccess in rest api in get transaction number");
				requestOrderToGoogle(platformOrderId);
			}

			@Override
			public void onFail(String result, String code) {
				System.out.println("onFail in rest api in on fail");
				try{
					// The fail code is expected to be numeric; if parsing fails, the exception is
					// only logged and buyItemRequestOrderFailCallback is not called.
					int fail_code = Integer.parseInt(result);
					getGoogleBillingPayment().buyItemRequestOrderFailCallback(fail_code,code);
				}catch (Exception e){
					Log.d("DEBUG_MSG","onFail in rest api in on fail");
				}
				return;
			}

			@Override
			public void onResponse(String data) {
				// Raw responses are only printed.
				System.out.println(data);
				return;
			}
		});
	}

}
