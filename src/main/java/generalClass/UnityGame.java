/*
 * The game's entry point into the SDK. It collects context, activity, billing key, product and
 * game info through setters; then onCreateChecking copies the context and activity into the
 * GameSDK singleton and creates the billing helper if none exists. setGoogleBillingPayment must
 * come before onCreateChecking and startGoogleBilling, since both dereference that object. The
 * Layout made here is the one clickSDKItem uses, and it is handed to GameSDK for billing when
 * GameSDK has none.
 */
package generalClass;

import SDKList.GoogleProduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvinia.loginsdk.LoginActivity;

import galdeBex.GoogleBillingPayment;

import googlePlayBilling.Bill;

import java.util.HashMap;

import unity_plugin.GoogleBillingPlugin;
import unity_plugin.IPlugin;

/**
 * The game's way into the SDK: set it up from the game's activity, then open the login, log out,
 * buy, and open the SDK's items (customer service, phone binding).
 */
public class UnityGame {

	private GameSDK gameSDK = GameSDK.getInstance();
	private Layout layout = new Layout();
	private GoogleBillingPayment googleBillingPayment;
	private Context context;
	private Activity activity;
	private String base64EncodedPublicKey;
	private GoogleProduct googleProduct;
	private GameInfo gameInfo;

	/**
	 * Registers the same payment object with the singleton as well, so both hold one instance.
	 */
	public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment){
		this.googleBillingPayment = googleBillingPayment;
		GameSDK.getInstance().setGoogleBillingPayment(googleBillingPayment);
	}

	public GoogleBillingPayment getGoogleBillingPayment(){
		return googleBillingPayment;
	}

	public void setContext(Context context){
		this.context = context;
	}

	public void setActivity(Activity activity){
		this.activity = activity;
	}

	public void setBase64EncodedPublicKey(String base64EncodedPublicKey){
		this.base64EncodedPublicKey = base64EncodedPublicKey;
	}

	public void setGoogleProduct(GoogleProduct googleProduct){
		this.googleProduct = googleProduct;
	}

	public void setGameInfo(GameInfo gameInfo){
		this.gameInfo = gameInfo;
		gameSDK.setGameInfo(gameInfo);
	}

	public void onCreateChecking(){
		gameSDK.setContext(context);
		gameSDK.setActivity(activity);
		// An existing helper is kept, so repeated calls do not create a second billing client.
		if(googleBillingPayment.getIabHelper() == null){
			googleBillingPayment.setIabHelper(new Bill(context, base64EncodedPublicKey));
		}
	}

	public void startStatistic(Intent intent, String from, IPlugin plugin){
		gameSDK.debug("startStatistic", "from : " + from);
		gameSDK.setIPlugin(plugin);
		// A missing "adid" extra gives null.
		gameSDK.getStatistic().setAdid(intent.getStringExtra("adid"));
		gameSDK.isSettingEnable(new HashMap<String, String>());
	}

	public void initFBSDK(){
		gameSDK.getMGOFacebook().initFBSdk(activity);
	}

	public void start(IPlugin plugin){
		gameSDK.setIPlugin(plugin);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public void changeAcc(IPlugin plugin){
		gameSDK.setContext(context);
		// The old values are read first because the loop below overwrites them; the game is told
		// about the account being logged out.
		String uid = gameSDK.getMgoUid();
		String acc = gameSDK.getMgoAcc();
		String source = gameSDK.getSaveData("source");
		String token = gameSDK.getMgoToken();
		// Writes "0" over each login value, the unsaved default that Encrypt.decryptXXTEA returns
		// unchanged.
		String[] loginKeys = {"token", "uid", "gameacc", "source"};
		for(String key : loginKeys){
			gameSDK.setSaveInClient(key, "0");
		}
		gameSDK.setToken(null);
		plugin.onResult(uid, acc, source, token, context);
	}

	public void startGoogleBilling(GoogleBillingPlugin plugin){
		// Only a missing layout is replaced, so a layout set elsewhere stays.
		if(gameSDK.getLayout() == null){
			gameSDK.setLayout(layout);
		}
		googleBillingPayment.startGoogleBilling(activity, GameSDK.getInstance(), googleProduct, base64EncodedPublicKey, plugin);
	}

	public boolean onFacebookActivityResult(int requestCode, int resultCode, Intent data, Activity activity){
		return GameSDK.getInstance().getMGOFacebook().onActivityResult(requestCode, resultCode, data);
	}

	public void clickSDKItem(String item){
		// Item "1" opens customer service unless the server settings hide "cs"; item "2" opens the
		// login screen on its phone page; any other value does nothing.
		if("1".equals(item)){
			if(!gameSDK.getMgoConfig().isHidden("cs")){
				layout.addWebView("csUrl", "csTopic", "");
			}
		}else if("2".equals(item)){
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("page", "phone");
			activity.startActivity(intent);
		}
	}
}
