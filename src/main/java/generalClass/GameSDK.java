/*
 * Builds, signs and dispatches the SDK's account, payment, ad and phone-verification requests from
 * one singleton, and keeps their results encrypted in the "saveDataLocal" shared preferences. Each
 * builder fills a parameter map with an interface number, a seconds timestamp, the JSON block from
 * getExtra and a validate field from getSign, which hashes the values in a fixed order followed by
 * the key. The builder then stores the map as postParam. Most builders call sendToAsync
 * themselves, while register, authAcc, visitorUpgrade and changePassword leave sending to onClick.
 * Login responses come back through isSuccess, which saves token, uid, source, gameacc and asInfo
 * for later requests to read. The context must be set before any preference, resource or request
 * method runs.
 */
package generalClass;

import SDKList.GameSDKLinkedList;
import SDKList.GoogleProduct;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import channel.MGOFacebook;

import com.syvinia.loginsdk.LoginFragment;
import com.syvinia.loginsdk.PhoneNumber;
import com.syvinia.loginsdk.gamone.ChangePwFragmentGameone;
import com.syvinia.loginsdk.gamone.GoLoginFragmentGameone;
import com.syvinia.loginsdk.hundle.RegisterFragmentHundle;
import com.syvinia.loginsdk.hundle.UpgradeFragmentHundle;

import font.CustomFont;

import google.Google;

import googlePlayBilling.Base64;

import galdeBex.GoogleBillingPayment;

import icf.Json;
import icf.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import statistic.Appsflyer;
import statistic.Statistic;

import unity_plugin.IPlugin;

/**
 * Also acts as the click listener for the login screens. onClick throttles taps, lets getEditText
 * validate the form and build the request, then sends it.
 */
public class GameSDK implements View.OnClickListener{
	
	/**
	 * Every preference, resource and toast call dereferences this, so setContext must come first.
	 */
	private Context context;
	private Activity activity;
	private Layout layout;
	private GameInfo gameInfo;
	private GoogleProduct googleProduct;
	private GoogleBillingPayment googleBillingPayment;
	
	/**
	 * In-memory session token, filled by isExistsToken and isSuccess. authToken, sendPhoneNum,
	 * sendSmS and finishWatchingAds read it through getToken.
	 */
	private String token;
	private String androidID;
	private String userFrom = "android";
	/**
	 * Login source written into every extra block and saved as "source" after a successful login.
	 * Request builders overwrite it before sending.
	 */
	private String loginFrom = "mgo";
	private String action = "person";
	/**
	 * Appended last to every signature string.
	 */
	private String key = "YOUR_API_SIGN_KEY";
	/**
	 * Pending account name, held between building a request and handling its response. isSuccess
	 * saves it as "gameacc".
	 */
	private String gameacc = "0";
	private String apiExtra;

	private String accName = "";

	private Button button;
	/**
	 * The single pending request map. Each builder replaces it through setPostParam, and the
	 * no-argument sendToAsync sends whatever it holds, so building a second request before sending
	 * the first overwrites it.
	 */
	private HashMap<String, String> postParam = new HashMap<String, String>();
	private Redirect redirect = new Redirect();
	private Fragment fragment = null;
    DataFormat dataFormat = new DataFormat();
	private IPlugin plugin;
	private LogCatDebug logCatDebug ;
    /**
     * Registered buttons, searched by getButton when a click arrives.
     */
    private LinkedList<GameSDKLinkedList> gameSDKLinkedList = new LinkedList<GameSDKLinkedList>();
	/**
	 * Only these response keys are copied into preferences by setSaveInClient(JSONObject).
	 */
	private String[] saveInClient = {"token" ,"uid" , "isUpgrade"};
    /**
     * Throttling state: a tap within fastClickTime (1000 ms) of the last accepted tap is rejected.
     * clickTimes counts down on rejected taps and on every accepted tap through isEnableClick.
     */
    private long mLastClickTime = 0;
    private int fastClickTime = 1000;
    private int enableClickTime = 30000;
    private int clickTimes = 100;
    private String errorParam;
	private Encrypt encryptObj;
	private MGOFacebook mgoFacebook;
	private Statistic statistic;
	private Google google;
	CustomFont customFont;
	private MgoConfig mgoConfig;
	TextView statusMessage;
	/**
	 * Cleared by setGoogleBillingPayment when the redirect reports a visitor session.
	 */
	private boolean guestCharge = true;
	/**
	 * Picks where onClick shows a form error: true uses the status-bar TextView, false uses a
	 * toast. Each getEditText call resets it to true, and only the visitor button clears it.
	 */
	private boolean haveStatusMessage = true;
	public boolean directReg = false;
	private PhoneNumber phoneno;
	private boolean guestPopUp = true;

	/**
	 * The constructor is private, so instances come only from the holder. It creates the helpers,
	 * then the init methods replace the statistic, config and Google helper objects.
	 */
	private GameSDK(){
		googleBillingPayment = new GoogleBillingPayment();
		logCatDebug = new LogCatDebug();
		encryptObj = new Encrypt();
		mgoFacebook  = new MGOFacebook();
		google = new Google();
		phoneno = new PhoneNumber();
		customFont= new CustomFont();
		initMgoConfig();
		initStatistic();
		initMgoFacebook();
		initGoogle();
	}

	public PhoneNumber getPhoneno() {
		return phoneno;
	}


	public void setStatusMessage(TextView statusMessage){
		this.statusMessage = statusMessage;
	}

	public TextView getStatusMessage(){ return statusMessage; }

	/**
	 * Needs setStatusMessage to have been called first, because getStatusMessage otherwise returns
	 * null.
	 */
	public void showErrortoStatusBar(String text){
		getStatusMessage().setVisibility(View.VISIBLE);
		getStatusMessage().setText(text);
	}

	public static GameSDK getInstance(){
		return GameMsgSDKHolder.INSTANCE;
	}

	/**
	 * The holder class is initialised on the first getInstance call. Java class initialisation
	 * builds the single instance exactly once, even with concurrent callers.
	 */
	private static class GameMsgSDKHolder{
		static final GameSDK INSTANCE = new GameSDK();
	}

	public void initAppsflyer(Context context){
		Appsflyer.getInstance().startTracking(context);
	}

	public void setTextViewCustomFont(LinkedList<TextView> textViewList,AssetManager assetManager){
		this.customFont.setTextViewCustomFont(textViewList,assetManager);
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}

	public Statistic getStatistic(){
		return statistic;
	}

	public void initStatistic(){
		setStatistic(new Statistic());
	}

	public void initMgoFacebook(){
		mgoFacebook = mgoFacebook;
	}

	public MGOFacebook getMGOFacebook(){
		return mgoFacebook;
	}

	public String getFBid(){
		return getMGOFacebook().getFBid();
	}

	public String getFBAccessToken(){
		return getMGOFacebook().getFBAccessToken();
	}

	public void initGoogle(){
		google = new Google();
	}

	public Google getGoogle(){
		return google;
	}
	
	public void initMgoConfig(){
		mgoConfig = new MgoConfig();
	}

	public MgoConfig getMgoConfig(){
		return mgoConfig;
	}

	public void setLoginFrom(String lofrom){
		loginFrom = lofrom;
	}
	
	public String getLoginFrom(){
		return loginFrom;
	}

	public void setGameInfo(GameInfo t_gameInfo){
		gameInfo = t_gameInfo;
	}
	public GameInfo getGameInfo(){
		return gameInfo;
	}
	
	private void setGameAcc(String acc){gameacc = acc;}
	private String getGameAcc(){return gameacc ;}
	
	public LogCatDebug getLogCatDebug(){
		return logCatDebug;
	}
	
	public void debug(String tag , String message){
		logCatDebug.debug(tag, message);
	}

	public void setGoogleProduct(GoogleProduct product){
		googleProduct = product;
	}
	
	/**
	 * Reads the product from the billing payment object, not from the field set by
	 * setGoogleProduct.
	 */
	public GoogleProduct getGoogleProduct(){
		return getGoogleBillingPayment().getGoogleProduct();
	}
	
	/**
	 * A visitor session turns guest charging off before the billing object is stored. A later
	 * non-visitor call does not turn it back on.
	 */
	public void setGoogleBillingPayment(GoogleBillingPayment billingPayment){
		if(getRedirect().isVistor()){
			setGuestCharge(false);
		}
		googleBillingPayment = billingPayment;
	}
	
	public GoogleBillingPayment getGoogleBillingPayment(){
		return googleBillingPayment;
	}
	
	public String getPurchaseTime(){
		return String.valueOf(getGoogleBillingPayment().getPurchase().getPurchaseTime());
	}
	
	public String getPurchaseStatus(){
		return getGoogleBillingPayment().getPurchaseStatus();
	}

	public String getGameStatus(){
		return String.valueOf(getGoogleBillingPayment().getGameStatus());
	}

	public String getOrderId(){
		return getGoogleBillingPayment().getPurchase().getOrderId();
	}

	public String getTransactionNumber(){
		return getGoogleBillingPayment().getTransactionNumber();
	}
	
	public String getPurchaseSignature(){
		return getGoogleBillingPayment().getPurchase().getSignature();
	}
	
	public String getPurchaseOriginalJson(){
		return getGoogleBillingPayment().getPurchase().getOriginalJson();
	}
	
	public String getProductId(){
		return getGoogleProduct().getId(0);
	}
	
	/**
	 * Converts micros to whole currency units by integer division. For example, code USD with
	 * 4,990,000 micros gives "USD$4", and the fraction is dropped.
	 */
	public String getPrice(){
		return getGoogleProduct().getSkuDetails().getPriceCurrencyCode()+"$"+getGoogleProduct().getSkuDetails().getPriceAmountMicros()/1000000;
	}
	
	public String getGamepoint(){
		return String.valueOf(getGoogleProduct().getGamepoint());
	}
	
	public String getRoleId(){
		return getGameInfo().getRoleId();
	}
	
	public String getServerId(){
		return getGameInfo().getServerId();
	}
	
	public void setContext(Context t_context){
		context = t_context;
	}

	public Context getContext(){
		return context;
	}
	
	public void setActivity(Activity t_activity){
		activity = t_activity;
	}

	public Activity getActivity(){
		return activity;
	}
	
	public void setLayout(Layout t_layout){
		layout = t_layout;
	}
	
	public Layout getLayout(){
		return layout;
	}
	
	public void setRedirect(GameSDK gameSDK){ redirect.setGameSDK(gameSDK); }
	public Redirect getRedirect(){
		return redirect;
	}
	
	public void setFragment(Fragment t_fragment){
		fragment = t_fragment;
	}
	
	public Fragment getFragment(){
		return fragment;
	}
	
	public void setAccName(String t_accName){accName = t_accName;}
	public String getAccName(){return accName;}
	public String getUserFrom(){return userFrom;}
	public String getAction(){return action;}
	/**
	 * Gives the current context to the encryptor and logs the encryptor's byte string under the
	 * tag "encrypt" before returning the key field unchanged.
	 */
	public String getKey(){
		encryptObj.setContext(getContext());
		debug("encrypt","ToByteString111 : "+encryptObj.getByteString());
		return key;
		}
	public DataFormat getDataFormat(){return dataFormat;}
	public LinkedList<GameSDKLinkedList> getGameSDKLinkedList(){return gameSDKLinkedList;}
	/**
	 * Each call appends a new entry, so registering the same button twice adds a duplicate. The
	 * plain button field keeps only the latest button.
	 */
	public void setButton(Button btn){
		GameSDKLinkedList gameSDKOBJ = new GameSDKLinkedList();
		gameSDKOBJ.setButton(btn);
		getGameSDKLinkedList().add(gameSDKOBJ);
		button = btn;
	}
	/**
	 * Searches the registered entries linearly by id. When none matches, it falls back to the last
	 * button passed to setButton, or null if there was none.
	 */
	public Button getButton(int buttonId){
		for(int i=0;i<getGameSDKLinkedList().size();i++){
			if(getGameSDKLinkedList().get(i).getButtonId() == buttonId){
				return getGameSDKLinkedList().get(i).getButton();
			}
		}
		return button;
	}
	public void setIPlugin(IPlugin iplugin){
		plugin = iplugin;
	}
	
	public IPlugin getIPlugin(){
		return plugin;
	}
	
	public String getMgoUid(){return getSaveData("uid");}
	public String getMgoToken(){return getSaveData("token");}
	/**
	 * A key counts as present only when its decrypted value is not null, not empty and not "0".
	 * Missing keys are read with the default "0" before decryption.
	 */
	private boolean isSaveData(String key){
		boolean isExists = true;
		String value = getSaveData(key);
		if(value==null||value.equals("")||value.equals("0")){
			isExists = false;
		}
		return isExists;
	}
	
	/**
	 * A stored "0" is shown as a fixed placeholder label instead of an account name.
	 */
	public String getMgoAcc(){
		String gameAcc = getSaveData("gameacc");
		String accName = "";
		if(gameAcc.equals("0")){
			accName = "遊客";
		}else{
			accName = gameAcc;
		}
		return accName;
	}
	
	/**
	 * Wipes every key in saveDataLocal, including deviceId and the conversion first-launch marker.
	 * The next getUniquePsuedoID call therefore generates a new id.
	 */
	public void clearDataInPhone(){
		SharedPreferences clear = context.getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = clear.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Values are stored encrypted, so every read decrypts. A missing key yields the default "0"
	 * passed through decrypt.
	 */
	public String getSaveData(String key){
		SharedPreferences getSharedPreferences = context.getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE); 
		return decrypt(getSharedPreferences.getString(key, "0"));
	}

	/**
	 * Same as the one-argument read, but with a caller default. A null default reaches decrypt,
	 * which returns null, so getExtra can tell a never-written key apart.
	 */
	public String getSaveData(String key,String value){
		SharedPreferences getSharedPreferences = context.getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
		return decrypt(getSharedPreferences.getString(key, value));
	}
	
	public String getSaveInClient(int position){
		return saveInClient[position];
	}
	
	/**
	 * Encrypts the value and commits synchronously, so the next getSaveData call can read it.
	 */
	public void setSaveInClient(String key , String value){
		SharedPreferences sharedPreferences = getContext().getApplicationContext()
				.getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, encrypt(value));
		editor.commit();
	}
	
	/**
	 * Copies only the keys listed in saveInClient, each converted with toString and encrypted, and
	 * writes them all in one commit.
	 */
	public void setSaveInClient(JSONObject userLoginInfo) throws JSONException{
		SharedPreferences sharedPreferences = getContext().getApplicationContext()
				.getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (int i=0;i<saveInClient.length;i++){
			if(userLoginInfo.has(getSaveInClient(i))){
				String value = userLoginInfo.get(getSaveInClient(i)).toString();
				editor.putString(getSaveInClient(i), encrypt(value));
			}
		}
		editor.commit();
	}
	
	/**
	 * Builds a 9-character string: "35" followed by seven digits, each the length of a Build field
	 * modulo 10. For example, a MODEL of length 12 contributes 2. That string's hashCode becomes
	 * the UUID's high bits and the serial's hashCode its low bits. Reading SERIAL by reflection
	 * can throw, and any exception falls back to a fixed serial string.
	 */
	public static String getRealDeviceId(){
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) +
				(Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
		String serial = null;
		try {
			serial = Build.class.getField("SERIAL").get(null).toString();  
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString(); 
		} catch (Exception e) {
			serial = "serial"; // 隨便一個初始化
		}
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	/**
	 * Returns the stored pseudo id when one exists. Otherwise it generates a 40-character
	 * lowercase random string, stores it encrypted and returns it, so the id stays the same until
	 * preferences are cleared.
	 */
	public String getUniquePsuedoID(){
		if(isSaveData("deviceId"))
			return getSaveData("deviceId");
		String devIDShort = new RandomString(40).nextString().toLowerCase();
		setSaveInClient("deviceId",devIDShort);
		return devIDShort;
	}
	
	
	/**
	 * Returns the stored pseudo id, not the system ANDROID_ID (getExtra reads that separately),
	 * and also hands it to the logger.
	 */
	public String getAndroidID(){
		androidID = getUniquePsuedoID();
		logCatDebug.setDeviceId(androidID);
		return androidID;
	}

	public void setToken(String tokenParam){
		token = tokenParam;
	}
	
	public String getToken(){
		return token;
	}
	
	/**
	 * Returns 0 when no string resource with that name exists.
	 */
	public static int getStringIdentifier(Context context, String name){
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
	
	/**
	 * An unknown name gives identifier 0, getString then throws NotFoundException, and the caller
	 * gets an empty string.
	 */
	public String getMessage(String keyWord){
		try{
    		return context.getResources().getString(getStringIdentifier(context, keyWord));
    	}catch(Resources.NotFoundException nfe){
    		return "";
    	}
	}
	
	public String getErrorParam() {
		return errorParam;
	}

	public void setErrorParam(String errorParam) {
		this.errorParam = errorParam;
	}
	/**
	 * Variant without a button: rejects taps within 1000 ms of the last accepted tap and moves the
	 * timestamp forward only on accepted taps.
	 */
	public boolean getFastClick(){
        boolean isFastClick = ((SystemClock.elapsedRealtime() - mLastClickTime) < fastClickTime);
        if(!isFastClick){
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        return isFastClick;
    }

    /**
     * A rejected fast tap takes one from clickTimes. An accepted tap takes one through
     * isEnableClick, and when that brings the counter to zero the button is disabled for good.
     * Starting from 100 with only slow taps, the 100th tap brings the counter to 0, disables the
     * button and is itself rejected.
     */
    public boolean getFastClick(Button btn){
        boolean isFastClick = ((SystemClock.elapsedRealtime() - mLastClickTime) < fastClickTime);
        if(isFastClick){
            clickTimes = clickTimes-1;
            return true;
        }
        if(!isEnableClick()){
            btn.setEnabled(false);
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        return false;
    }

    /**
     * Decrements before comparing, so every call uses up one tap whatever its result.
     */
    public boolean isEnableClick(){
        return (clickTimes = clickTimes-1)>0;
    }

    /**
     * A stored isUpgrade of "1" makes the visitor button refuse to register. The error key is set
     * so onClick shows the isUpgradeError message.
     */
    public boolean isUpgrade(){
        if(getSaveData("isUpgrade").equals("1")){
            setErrorParam("isUpgrade");
            return true;
        }else{
            return false;
        }
    }

    /**
     * Looks up the five button ids by resource name, casts the current fragment according to
     * MgoConfig.layoutNum, and copies its fields into formParam. Each branch returns true only
     * after the matching builder has filled postParam. The fragment must be of the type the branch
     * casts to, or a ClassCastException follows. A false return leaves errorParam for onClick to
     * turn into a message key.
     */
    public boolean getEditText(View v) throws JSONException {
        HashMap<String, String> formParam = new HashMap<String, String>();
        haveStatusMessage = true;
        getDataFormat().setGameSDK(this);
        int normalLoginId = MResource.getIdByName(getContext(), "id", "normalLogin");
        int registerId = MResource.getIdByName(getContext(), "id", "inGame");
        int vistorLoginId = MResource.getIdByName(getContext(), "id", "inGameVistor");
        int upgradeId = MResource.getIdByName(getContext(), "id", "upgradeInGame");
        int changePasswordId = MResource.getIdByName(getContext(), "id", "changePassword");
        int id = v.getId();
        // Every form action resets the login source to the SDK's own account type before any
        // builder runs.
        setLoginFrom("mgo");
        if (id == normalLoginId){//normalLogin id
            if(MgoConfig.layoutNum == 0){
                GoLoginFragmentGameone loginFragmentGameone = (GoLoginFragmentGameone)fragment;
                formParam.put("gameacc",loginFragmentGameone.getNormalAcc());
                formParam.put("pwd",loginFragmentGameone.getPassword());
            }else if(MgoConfig.layoutNum == 1){
                LoginFragment loginFragment = (LoginFragment)fragment;
                formParam.put("gameacc",loginFragment.getNormalAcc());
                formParam.put("pwd",loginFragment.getPassword());
            }
            getDataFormat().setValidParam(formParam);
            if (getDataFormat().isFormatValid()){
                authAcc(formParam);
                return true;
            }
        }else if (id == registerId){//registerID
            String acc,pwd,pwdCheck;
            if(MgoConfig.layoutNum == 0){
                RegisterFragmentHundle registerFragment = (RegisterFragmentHundle)fragment;
                acc = registerFragment.getNormalAcc();
                pwd = registerFragment.getPassword();
                pwdCheck = registerFragment.getRepeatPassword();
                formParam.put("gameacc",acc);
                formParam.put("pwd",pwd);
                getDataFormat().setValidParam(formParam);
                tools.debugLog("agreementRadioButton.isChecked:" + registerFragment.getAgreementStatus());
                // The agreement check comes first, so an unchecked box reports "agreement" even
                // when the fields are also invalid. onClick then looks up the resource
                // "agreementError".
                if (!registerFragment.getAgreementStatus()) {
                    setErrorParam("agreement");
                    return false;
                } else if (getDataFormat().isPasswordEqualRepeatPassword(pwd, pwdCheck) && getDataFormat().isFormatValid()) {
                    register(formParam);
                    return true;
                }
            }else if(MgoConfig.layoutNum == 1){
                RegisterFragmentHundle registerFragment = (RegisterFragmentHundle)fragment;
                formParam.put("gameacc",registerFragment.getNormalAcc());
                formParam.put("pwd",registerFragment.getPassword());
                getDataFormat().setValidParam(formParam);
                pwd = registerFragment.getPassword();
                pwdCheck = registerFragment.getRepeatPassword();
                tools.debugLog("agreementRadioButton.isChecked:" + registerFragment.getAgreementStatus());
                if (!registerFragment.getAgreementStatus()) {
                    setErrorParam("agreement");
                    return false;
                } else if (getDataFormat().isPasswordEqualRepeatPassword(pwd, pwdCheck) && getDataFormat().isFormatValid()) {
                    register(formParam);
                    return true;
                }
            }

        }else if(id == vistorLoginId){//vistor login Id
            // Errors from the visitor button go to a toast instead of the status bar.
            haveStatusMessage = false;
            if(!isUpgrade()){
                // Passes the shared postParam, which vistorRegister clears, refills and sends
                // itself. That is why onClick skips sending for this button.
                vistorRegister(postParam);
                return true;
            }
        }else if(id == upgradeId){
            if(MgoConfig.layoutNum == 0){
                UpgradeFragmentHundle upgradeFragment = (UpgradeFragmentHundle)fragment;
                String acc = upgradeFragment.getNormalAcc();
                String pwd = upgradeFragment.getPassword();
                String pwdCheck = upgradeFragment.getRepeatPassword();
                formParam.put("gameacc",acc);
                formParam.put("pwd",pwd);
                getDataFormat().setValidParam(formParam);
                tools.debugLog("agreementRadioButton.isChecked:" + upgradeFragment.getAgreementStatus());
                if (!upgradeFragment.getAgreementStatus()) {
                    setErrorParam("agreement");
                    return false;
                } else if (getDataFormat().isPasswordEqualRepeatPassword(pwd, pwdCheck) && getDataFormat().isFormatValid()) {
                    visitorUpgrade(formParam);
                    return true;
                }
            }else if(MgoConfig.layoutNum == 1){
                UpgradeFragmentHundle upgradeFragment = (UpgradeFragmentHundle)fragment;
                String acc = upgradeFragment.getNormalAcc();
                String pwd = upgradeFragment.getPassword();
                String pwdCheck = upgradeFragment.getRepeatPassword();
                formParam.put("gameacc",acc);
                formParam.put("pwd",pwd);
                getDataFormat().setValidParam(formParam);
                tools.debugLog("agreementRadioButton.isChecked:" + upgradeFragment.getAgreementStatus());
                if (!upgradeFragment.getAgreementStatus()) {
                    setErrorParam("agreement");
                    return false;
                } else if (getDataFormat().isPasswordEqualRepeatPassword(pwd, pwdCheck) && getDataFormat().isFormatValid()) {
                    visitorUpgrade(formParam);
                    return true;
                }
            }
        }else if(id == changePasswordId){//change Password
            if(MgoConfig.layoutNum == 0){
                ChangePwFragmentGameone changePwFragmentGameone = (ChangePwFragmentGameone)fragment;
                formParam.put("gameacc", changePwFragmentGameone.getNormalAcc());
                formParam.put("oldPassword", changePwFragmentGameone.getOldPassword());
                formParam.put("newPassword", changePwFragmentGameone.getNewPassword());
                formParam.put("repeatNewPassword", changePwFragmentGameone.getRepeatNewPassword());
                getDataFormat().setValidParam(formParam);
                String pwd = formParam.get("newPassword");
                String pwdCheck = formParam.get("repeatNewPassword");
                // The two-argument check validates the new password against its repeat.
                if (getDataFormat().isFormatValid(pwd, pwdCheck)) {
                    changePassword(formParam);
                    return true;
                }
            }else if(MgoConfig.layoutNum == 1){
                ChangePwFragmentGameone changePwFragment = (ChangePwFragmentGameone)fragment;
                formParam.put("gameacc", changePwFragment.getNormalAcc());
                formParam.put("oldPassword", changePwFragment.getOldPassword());
                formParam.put("newPassword", changePwFragment.getNewPassword());
                formParam.put("repeatNewPassword", changePwFragment.getRepeatNewPassword());
                getDataFormat().setValidParam(formParam);
                String pwd = formParam.get("newPassword");
                String pwdCheck = formParam.get("repeatNewPassword");
                if (getDataFormat().isFormatValid(pwd, pwdCheck)) {
                    changePassword(formParam);
                    return true;
                }
            }

        }
        return false;
    }
	
	public void setPostParam(HashMap<String, String> postParamSetter){
		postParam = postParamSetter;
	}
	
	public HashMap<String, String> getPostParam(){
		return postParam;
	}
	
	/**
	 * Keeps 16 of the 32 hex digits of the MD5, positions 10 through 25. For example, the digest
	 * 0123456789abcdef0123456789abcdef yields "abcdef0123456789".
	 */
	public String getSign(String string){
		return md5(string).substring(10,26);
	}
	
	/**
	 * Moves every entry into the JSON object and removes it through the iterator, so the map is
	 * empty afterwards. Removing through the iterator avoids a ConcurrentModificationException.
	 */
	private void printMap(JSONObject ja, Map<String, String> mp) throws JSONException {
        Iterator<Map.Entry<String, String>> it = mp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            ja.put(pairs.getKey(), pairs.getValue());
            it.remove();
        }

    }
	
	/**
	 * Builds the JSON extra block shared by the signed requests. It holds the login source, a
	 * fixed game id, the system ANDROID_ID, the ad id, the hashed hardware id and send counters,
	 * plus conversion data when MgoConfig allows it for this interface id. The optional key/value
	 * pair is added unless both are empty strings. A JSONException is only printed, so the caller
	 * still gets whatever was added before it.
	 */
	public String getExtra(String key, String value , String interfaceId){
 		JSONObject extra = new JSONObject();
        
 		String ad = getStatistic().getAdid();
 		String deviceId = getRealDeviceId();
        String androidId = Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        Boolean isAllow = getInstance().getMgoConfig().isAllowToLogConversionInExtra(interfaceId);
        try {
        	extra.put("loginFrom", getLoginFrom());
			extra.put("gameId", "smg");
			extra.put("androidId", androidId);
			extra.put("adid", ad);
			extra.put("deviceId", deviceId );

			if (isAllow) {
				// A null result means the marker was never written, so is_first_launch is true
				// only on the first allowed call after install or clearDataInPhone. The marker is
				// written right after.
				String isFirstLaunch = getSaveData("isConversionExtraStart", null);
				Map<String, Object> newConversionData =  new HashMap<>();
				newConversionData.putAll(Appsflyer.getInstance().getConversionData());
				newConversionData.put("is_first_launch", isFirstLaunch == null);
				extra.put("conversion", new JSONObject(newConversionData));
				setSaveInClient("isConversionExtraStart", "true");
			}

			extra.put("ip", "");
			extra.put("sendCount", 1);
			extra.put("maxSendCount", 3);
			if(!"".equals(key) || !"".equals(value)){
				extra.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return extra.toString();
	}

	public String getExtra(String interfaceId) {
		return getExtra("","",interfaceId);
	}

	/**
	 * Hashes the password with MD5, then signs interface, gameacc, appDate, userFrom, the hashed
	 * pwd and extra, in that order, followed by the key. The digest depends on this order. Nothing
	 * is sent here: onClick sends once getEditText returns true.
	 */
	public void register(HashMap<String, String> param){
		String interfaceId = "1";
		String appDate = getTimeStamp();
		param.put("interface",interfaceId);
		param.put("pwd",md5(param.get("pwd")));
		param.put("appDate",appDate);
		param.put("userFrom",getUserFrom());
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("gameacc")+param.get("appDate")+param.get("userFrom")+param.get("pwd")+param.get("extra")+getKey()));
		setPostParam(param);
		setGameAcc(param.get("gameacc"));
	}
	
	/**
	 * Clears the incoming map first so entries from an earlier request are neither signed nor
	 * sent. The pseudo id serves as both device id and pending account name, and the login source
	 * becomes "vistor" before the request is sent from here.
	 */
	public void vistorRegister(HashMap<String, String> param){
		String interfaceId = "3";
		String appDate = getTimeStamp();
		param.clear();
		param.put("interface",interfaceId);
		param.put("appDate",appDate);
		param.put("userFrom",getUserFrom());
		param.put("deviceId",getAndroidID());
		String extra = getExtra(interfaceId);
		String extraString;
		// adding debug extra key value
		if (MgoConfig.debug) {
			extraString = extra.substring(0,extra.length()-1) + ",\"debug\":\"1\"}";
		}else{
			extraString = extra;
		}
		String log = "interface"+interfaceId+extraString;
		Log.d("DEBUG_MSG",log);
		Log.d("DEBUG_MSG", "interface" + interfaceId + extra);
		param.put("extra",extraString);
		param.put("validate",getSign(param.get("interface")+param.get("appDate")+param.get("userFrom")+param.get("deviceId")+param.get("extra")+getKey()));
		setPostParam(param);
		setGameAcc(param.get("deviceId"));
		setLoginFrom("vistor");
		
		sendToAsync();
	}
	
	/**
	 * Sends the stored visitor token as oldtoken, together with the new account name and the
	 * MD5-hashed password. Like register, it only fills postParam and leaves sending to onClick.
	 */
	public void visitorUpgrade(HashMap<String, String> param){
		String interfaceId = "4";
		String appDate = getTimeStamp();
		param.put("interface",interfaceId);
		param.put("oldtoken",getSaveData("token"));
		param.put("pwd",md5(param.get("pwd")));
		param.put("appDate",appDate);
		param.put("userFrom",getUserFrom());
		param.put("deviceId",getAndroidID());
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("oldtoken")+param.get("gameacc")+param.get("pwd")+param.get("appDate")+param.get("userFrom")+param.get("deviceId")+param.get("extra")+getKey()));
		setPostParam(param);
		setGameAcc(param.get("gameacc"));
	}
	
	/**
	 * Password login: a fixed version tag is added and signed between the hashed password and
	 * extra.
	 */
	public void authAcc(HashMap<String, String> param){
		String msgAddVerName = "googleSDK";
        String appDate = getTimeStamp();
        String interfaceId = "5";
        param.put("interface",interfaceId);
        param.put("appDate",appDate);
        param.put("userFrom",getUserFrom());
        param.put("pwd",md5(param.get("pwd")));
        param.put("version",msgAddVerName);
        param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("gameacc")+param.get("appDate")+param.get("userFrom")+param.get("pwd")+param.get("version") + param.get("extra")+getKey()));
        setPostParam(param);
        setGameAcc(param.get("gameacc"));
	}
	
	/**
	 * isExistsToken must run before the map is filled, because it copies the stored token into the
	 * field that getToken returns. The saved gameacc and source are restored as the pending
	 * account and login source, so isSuccess writes them back unchanged. The entries go into the
	 * existing postParam rather than a fresh map, so keys left from an earlier request stay in it.
	 */
	public void authToken(){
		String appDate = getTimeStamp();
		String interfaceId = "6";
		String accName = getSaveData("gameacc");
		String accType = getSaveData("source");
		if(isExistsToken()){
			postParam.put("interface",interfaceId);
			postParam.put("token",getToken());
			postParam.put("appDate",appDate);
			postParam.put("userFrom",getUserFrom());
			postParam.put("extra",getExtra(interfaceId));
			debug("authToken","appDate:"+appDate);
			debug("authToken","Before auth sign : " + postParam.get("interface")+appDate+getUserFrom()+postParam.get("extra"));
			postParam.put("validate",getSign(postParam.get("interface")+getToken()+appDate+getUserFrom()+postParam.get("extra")+getKey()));
			setPostParam(postParam);
			setLoginFrom(accType);
			setGameAcc(accName);
			sendToAsync();
		}else{
			// Without a stored token no request is made, and a dialog with status "-1" shows the
			// localTokenDisappearError message.
			getLayout().addRequestDialog("-1",getMessage("localTokenDisappearError"));
	    }
	}

	/**
	 * Uses the settings MgoConfig already holds when present, and requests them from the server as
	 * interface 7 only when they are missing.
	 */
	public void isSettingEnable(HashMap<String, String> param){
		Log.d("DEBUG_MSG", "interface 7 testing");
		boolean isSettingAnnoucementNull = getMgoConfig().isSettingNull();
		if(isSettingAnnoucementNull){
			//get from web server
			isSettingEnableToWeb(param);
		}else{
			//render setting
			getMgoConfig().renderSetting();
		}
	}

	public void isSettingEnableToWeb(HashMap<String, String> param){
		String appDate = getTimeStamp();
		String msgAddCode = "1";
		try {
			// Uses the app's versionCode. If the package lookup fails, the version stays "1".
			msgAddCode = String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) { }
		param.put("interface","7");
		param.put("type","getNews");
		param.put("appDate",appDate);
		param.put("version",msgAddCode);
		param.put("userFrom",getUserFrom());
		Log.d("DEBUG_MSG", "interface 7 testing"+getExtra("7"));
		param.put("extra",getExtra("7"));
		param.put("validate",getSign(param.get("interface")+param.get("type")+param.get("appDate")+param.get("version")+param.get("userFrom")+param.get("extra")+getKey()));
		setPostParam(param);
		sendToAsync();
	}
	
	/**
	 * Hashes both the old and the new password with MD5 before signing. Like register, it only
	 * fills postParam.
	 */
	public void changePassword(HashMap<String, String> param){
		String appDate = getTimeStamp();
		String interfaceId = "8";
		param.put("interface",interfaceId);
		param.put("oldPassword",md5(param.get("oldPassword")));
		param.put("newPassword",md5(param.get("newPassword")));
		param.put("appDate",appDate);
		param.put("userFrom",getUserFrom());
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("gameacc")+param.get("oldPassword")+param.get("newPassword")+param.get("appDate")+param.get("userFrom")+param.get("extra")+getKey()));
		setPostParam(param);
	}
	
	/**
	 * Reports the billing object's purchase status for its transaction number, using the token
	 * read from preferences rather than the token field.
	 */
	public void finishTransaction(){
		String appDate = getTimeStamp();
		String interfaceId = "12";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("token",getSaveData("token"));
		param.put("transaction_number",getTransactionNumber());
		param.put("status",getPurchaseStatus());
		param.put("appDate",appDate);
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("token")+param.get("transaction_number")+param.get("status")+param.get("appDate")+param.get("extra")+getKey()));
		setPostParam(param);
		
		sendToAsync();
	}

	/**
	 * Reports the game-side status for the current transaction as interface 10, using the token
	 * read from preferences.
	 */
	public void finishGameTransaction(){
		String appDate = getTimeStamp();
		String interfaceId = "10";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("token",getSaveData("token"));
		param.put("transaction_number",getTransactionNumber());
		param.put("gameStatus",getGameStatus());
		param.put("appDate",appDate);
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("token")+param.get("transaction_number")+param.get("invoice_number")+param.get("gameStatus")+param.get("appDate")+param.get("extra")+getKey()));
		setPostParam(param);

		sendToAsync();
	}
	
	/**
	 * Forwards the purchase's signature and its original JSON from the billing object as interface
	 * 11.
	 */
	public void checkGooglePaymentSign(){
		String appDate = getTimeStamp();
		String interfaceId = "11";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("signature",getPurchaseSignature());
		param.put("signedData",getPurchaseOriginalJson());
		param.put("userFrom",getUserFrom());
		param.put("appDate",appDate);
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("signature")+param.get("signedData")+param.get("userFrom")+param.get("appDate")+ param.get("extra")+getKey()));
		setPostParam(param);
		
		sendToAsync();
	}
	
	/**
	 * The FB id doubles as the pending account name and the login source becomes "fb". isSuccess
	 * stores that as "source", which getFBprofilePic later checks.
	 */
	public void authFBLogin(){
		String appDate = getTimeStamp();
		String interfaceId = "14";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("accessToken",getFBAccessToken());
		param.put("fbId",getFBid());
		param.put("userFrom",getUserFrom());
		param.put("appDate",appDate);
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("accessToken")+param.get("fbId")+param.get("userFrom")+param.get("appDate")+ param.get("extra") + getKey()));
		setPostParam(param);
		setGameAcc(getFBid());
		setLoginFrom("fb");
		sendToAsync();
	}
	
	/**
	 * The provider name goes out as source, and loginId becomes the pending account name.
	 */
	public void auth3rdLogin(String loginId,String loginType,String loginToken){
		String appDate = getTimeStamp();
		String interfaceId = "15";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("source",loginType);
		param.put("accessToken",loginToken);
		param.put("id",loginId);
		param.put("userFrom",getUserFrom());
		param.put("appDate",appDate);
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("source")+param.get("accessToken")+param.get("id")+param.get("userFrom")+param.get("appDate")+ param.get("extra") + getKey()));
		setPostParam(param);
		setGameAcc(loginId);
		setLoginFrom("google");
		sendToAsync();
	}
	

	/**
	 * If building the array fails, for example for a null id array, the empty array created first
	 * is sent instead. Unlike most requests, the response goes to the caller's callback.
	 */
	public void getFriendList(String loginId,String[] fbId,String loginType,String loginToken,AsyncNetworking.CallBack callback){
		JSONArray friendIds = new JSONArray();
		try{
			friendIds = new JSONArray(Arrays.asList(fbId));
		}catch(Exception e){
		}

		String appDate = getTimeStamp();
		String interfaceId = "16";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("token",getSaveData("token"));
		param.put("source",loginType);
		param.put("accessToken",loginToken);
		param.put("id",loginId);
		param.put("fdIds",friendIds.toString());
		param.put("userFrom",getUserFrom());
		param.put("appDate",appDate);
		param.put("extra",getExtra(interfaceId));
		param.put("validate",getSign(param.get("interface")+param.get("token")+param.get("source")+param.get("accessToken")+param.get("id")+param.get("fdIds")+param.get("userFrom")+param.get("appDate")+ param.get("extra") + getKey()));
		setPostParam(param);
		sendToAsync(callback);
	}


	public void filterTransaction(HashMap<String, String> params, String fdids, String source){

	}

	public void filterTransaction(HashMap<String, String> params, String fdids, String source,int first){

	}


	/**
	 * This request is not signed. The four standard fields are added to the caller's map in place,
	 * then the map is JSON-encoded, Base64-encoded and sent as the single field v to the given
	 * url.
	 */
	public void conversion(String userId,String url,Map<String,Object> data,AsyncNetworking.CallBack sendCallback ){
		data.put("appDate", getTimeStamp());
		data.put("userFrom", getUserFrom());
		data.put("interface", "17");
		data.put("uid", userId);
		String dataString = Json.json_encode(data);
		String encodeData = Base64.encode(dataString.getBytes());

		HashMap<String,String> param = new HashMap<String, String>();
		param.put("v", encodeData);

		setPostParam(param);
		sendToAsync(url,sendCallback);
	}


	
	/**
	 * Uses the same presence rule as isSaveData: a decrypted value that is null, empty or "0"
	 * counts as absent.
	 */
	public boolean isExistsKey(String key){
		boolean isExistsToken = true;
		String token = getSaveData(key);
		if (token == null||"".equals(token)||"0".equals(token)) {
	        isExistsToken = false;
	    }
		return isExistsToken;
	}
	
	/**
	 * Uses the same presence rule. When a token is found it is also stored in memory, and
	 * authToken depends on that.
	 */
	public boolean isExistsToken(){
		boolean isExistsToken = true;
		String token = getSaveData("token");
		if (token == null||"".equals(token)||"0".equals(token)) {
	        isExistsToken = false;
	    }else{
	    	setToken(token);
	    }
		return isExistsToken;
	}
	
	/**
	 * Whole seconds since the epoch, as a decimal string.
	 */
	public String getTimeStamp(){
        return String.valueOf((int)(System.currentTimeMillis() / 1000));
	}
	
	public void reStartTransaction(ArrayList<Map<String,Object>> objs){
	}
	public void getAcc(HashMap<String,String> hashmap){
	}

	/**
	 * Uses a new Encrypt instance per call. setSaveInClient writes values through this method, and
	 * getSaveData reads them back through decrypt.
	 */
	public String encrypt(String plainString){

        return new Encrypt().encryptXXTEA(plainString);
    }

    /**
     * A null input, as from getSaveData with a null default, returns null without touching the
     * cipher.
     */
    public String decrypt(String encryptString){
    	if (encryptString == null) {
			return null;
		}
        return new Encrypt().decryptXXTEA(encryptString);
    }
	
	/**
	 * Each digest byte is masked to 0–255 and written as two lowercase hex digits, padded with a
	 * leading zero where needed. For example, 0x0A becomes "0a" and -1 becomes "ff", so the result
	 * is always 32 characters.
	 */
	public static String md5(String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance(MD5);
	        digest.update(s.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
	        for (byte aMessageDigest : messageDigest) {
	            int v1 = 0xFF & aMessageDigest;
	            if(v1 < 0x10)
	        		hexString.append("0");
	            hexString.append(Integer.toHexString(v1));
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}
	
	@Override
	public void onClick(View v) {
		// getButton maps the tapped view to a registered button. A throttled tap shows the
		// fastRefreshError message and stops here.
		if(getFastClick(getButton(v.getId()))){
			showErrorMessageToScreen("fastRefreshError");
            return;
        }
		int vistorLoginId = MResource.getIdByName(getContext(), "id", "inGameVistor");
		String message="Error";
		try {

			// A true result means postParam is already filled. The visitor request was already
			// sent inside getEditText, so sending again here would duplicate it.
			if(getEditText(v)){// editText is complete format
				int id = v.getId();
				if (id != vistorLoginId) {//vistor account do nothing
					sendToAsync();
				}
			}else{
				if(haveStatusMessage){
					// The message key is errorParam plus "Error", so "agreement" becomes
					// "agreementError".
					showErrortoStatusBar(getMessage(getErrorParam() + message));
				}else{
					showErrorMessageToScreen(getErrorParam() + message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showErrorMessageToScreen(String message){
		  Context context = getContext();
		  int duration = Toast.LENGTH_LONG;
		  Toast toast = Toast.makeText(context, getMessage(message), duration);
		  toast.show();
	}
	
	public void showMessageToScreen(String status,String message){
		  Context context = getContext();
		  int duration = Toast.LENGTH_LONG;
		  // Prefixes status and message with their localized labels from the string resources.
		  Toast toast = Toast.makeText(context, getInstance().getMessage("status")+":"+status+"  "+getInstance().getMessage("message")+":  "+message, duration);
		  toast.show();
	}

	/**
	 * Sends the given map directly instead of postParam.
	 */
	public void sendToAsync(HashMap<String,String> param){
		new AsyncNetworking(getContext(), fragment,param,this, getLayout(),true).execute();
	}

	/**
	 * Sends whatever postParam holds at call time, so it must come after the builder that filled
	 * it.
	 */
	public void sendToAsync(){
		new AsyncNetworking(getContext(), fragment,getPostParam(),this, getLayout()).execute();
	}

	public void sendToAsync(String url,AsyncNetworking.CallBack callback){
		new AsyncNetworking(getContext(), fragment,getPostParam(),this, getLayout(),url,false,callback).execute();
	}

	public void sendToAsync(AsyncNetworking.CallBack callback){
		new AsyncNetworking(getContext(), fragment,getPostParam(),this, getLayout(),callback).execute();
	}

	/**
	 * Stores the server's asInfo encrypted before showing the status dialog.
	 */
	public void verifyTokenFromServer(String status,String message, String asInfo) throws ClassNotFoundException{
		setSaveInClient("asInfo",asInfo);
		layout.addRequestDialog(status, message);
	}
	
	/**
	 * Status 1 saves the login: the listed response keys are written, and the ad id is cleared.
	 * The pending login source and account are saved too. A missing asInfo is stored as "[]", so
	 * getAsInfo yields an empty list. Status 104 is only logged, and any other status shows the
	 * server message in the status bar. A non-numeric status throws NumberFormatException.
	 */
	public void isSuccess(JSONObject jsonObj) throws JSONException{
		int status = Integer.parseInt(jsonObj.getString("status"));
		String message = jsonObj.getString("msg");
		if (status==1) {
				setSaveInClient(jsonObj);
				// Reads the token back from storage, decrypted, rather than from the response
				// object.
				setToken(getSaveData("token"));
				getStatistic().clearAdid();
				setSaveInClient("source",getLoginFrom());
				setSaveInClient("gameacc",getGameAcc());
				try{
					setSaveInClient("asInfo",jsonObj.getString("asInfo"));
				}catch(JSONException jsone){
					setSaveInClient("asInfo","[]");
				}
				// Visitor sessions keep the activity open, while other sessions finish it before
				// the redirect.
				if(!getRedirect().isVistor())getActivity().finish();
				Context context = getContext();
				Toast.makeText(context, getInstance().getMessage("status") + ":" + status + "  " + getInstance().getMessage("message") + ":  " + message, Toast.LENGTH_LONG).show();

                getRedirect().redirectToLibraryGameActivity(true);
		}else if(status==104){
			debug("authToken", "status = 104");
        }else{
			Log.d("DEBUG_MSG", "test error :" + message);
			showErrortoStatusBar(message);
		}
	}

	/**
	 * Each array element is a JSON object string, and its productId is collected. Missing or "0"
	 * data gives an empty list. A parse error keeps the ids collected before it.
	 */
	public List<String> getAsInfo(){
		List<String> productAdList = new ArrayList<String>();
		String asInfo = getSaveData("asInfo");
		try {
			if (asInfo != null && !"".equals(asInfo) && !"0".equals(asInfo)) {
				JSONArray jsonArray = new JSONArray(asInfo);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject asInfoObject = new JSONObject(jsonArray.getString(i));
					productAdList.add(asInfoObject.getString("productId"));
				}
			}
		} catch (NullPointerException npe){
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productAdList;
	}

	/**
	 * Reparses the stored asInfo on every call.
	 */
	public Boolean isAsProduct(String productId){
		return getInstance().getAsInfo().contains(productId);
	}

	/**
	 * When the saved source is "fb", logs an analytics event and builds the profile picture
	 * address from the stored fbid. Otherwise it returns an empty string, as it also does on a
	 * NullPointerException.
	 */
	public String getFBprofilePic(){
		String fbProfilePic = "";
		String fbid;
		tools.debugLog("source:"+getSaveData("source"));
		tools.debugLog("fbid:"+getSaveData("fbid"));
		try {

			if (isExistsfbid() != "" && getSaveData("source").equals("fb")) {
				HashMap<String,Object> eventArr = new HashMap<>();
				eventArr.put("status",1);
				Appsflyer.getInstance().customEvent(context,"apitest_get_fb_profilepic",eventArr);

				fbid = getSaveData("fbid");
				fbProfilePic = "http://graph.facebook.com/"+fbid+"/picture?type=large";
			}

		}catch(NullPointerException npe){
			fbProfilePic = "";
		}
		return fbProfilePic;
	}

	/**
	 * Returns the stored fbid, or an empty string when it is missing, empty or "0".
	 */
	public String isExistsfbid(){
		String fbidStr = "";

		String fbid = getSaveData("fbid");
		if (fbid != null&&!"".equals(fbid)&&!"0".equals(fbid)) {
			fbidStr = fbid;
		}

		return fbidStr;
	}

	/**
	 * Interface 23 sends the area code and phone number with the in-memory token, so isExistsToken
	 * or isSuccess must have loaded a token first. When MgoConfig.debug is set, the extra block
	 * gains a debug field before signing.
	 */
	public void sendPhoneNum(String areaCode , String phoneNum){
		String appDate = getTimeStamp();
		String interfaceId = "23";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("token",getToken());
		param.put("areaCode",areaCode);
		param.put("phone",phoneNum);
		param.put("userFrom",getUserFrom());
		param.put("appDate",appDate);
		String extra = getExtra(interfaceId);
		String extraString;
		if (MgoConfig.debug) {
			extraString = extra.substring(0, extra.length() - 1) + ",\"debug\":\"1\"}";
		}else{
			extraString = extra;
		}
		Log.d("DEBUG_MSG", "interface" + interfaceId + extraString);
		Log.d("DEBUG_MSG", "interface"+interfaceId+extra);
		param.put("extra",extraString);
		param.put("validate",getSign(param.get("interface")+param.get("token")+param.get("areaCode")+ param.get("phone")+param.get("userFrom")+ param.get("appDate")+param.get("extra")+getKey()));
		setPostParam(param);

		sendToAsync();
	}

	/**
	 * Interface 24 sends the verification code with the in-memory token. It applies the same
	 * debug-field rule as sendPhoneNum, before signing.
	 */
	public void sendSmS( String verifyCode){
		String appDate = getTimeStamp();
		String interfaceId = "24";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface",interfaceId);
		param.put("token", getToken());
		param.put("verifyCode", verifyCode);
		param.put("userFrom", getUserFrom());
		param.put("appDate", appDate);
		String extra = getExtra(interfaceId);
		String extraString;
		if (MgoConfig.debug) {
			extraString = extra.substring(0, extra.length() - 1) + ",\"debug\":\"1\"}";
		}else{
			extraString = extra;
		}
		Log.d("DEBUG_MSG", "interface" + interfaceId + extraString);
		Log.d("DEBUG_MSG", "interface" + interfaceId + extra);
		param.put("extra", extraString);
		param.put("validate", getSign(param.get("interface") + param.get("token") + param.get("verifyCode") + param.get("userFrom") + param.get("appDate")+param.get("extra")+getKey()));

		setPostParam(param);
		sendToAsync();
	}

	public void setGuestPopUp(boolean guestPopUp){
		this.guestPopUp = guestPopUp;
	}

	public boolean getGuestPopUp(){
		return this.guestPopUp;
	}

	public void setGuestCharge(boolean guestCharge){
		this.guestCharge = guestCharge;
	}

	public boolean getGuestCharge(){
		return guestCharge;
	}



	/**
	 * Interface 20 reports a finished ad view for the given ad app and unit ids, signed with the
	 * in-memory token.
	 */
	public void finishWatchingAds(String adAppId , String adUnitId){
		String appDate = getTimeStamp();
		String interfaceId = "20";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("interface", interfaceId);
		param.put("token",getToken());
		param.put("adAppId",adAppId);
		param.put("adUnitId",adUnitId);
		param.put("appDate", appDate);
		param.put("userFrom",getUserFrom());
		param.put("extra", getExtra(interfaceId));
		param.put("validate", getSign(param.get("interface")+param.get("token")+param.get("adAppId")+ param.get("adUnitId")+param.get("appDate")+param.get("userFrom")+ param.get("extra") + getKey()));

		setPostParam(param);
		sendToAsync();
	}

	public void isRewardSuccess(JSONObject jsonObj) throws JSONException{
		try{
			int status = Integer.parseInt(jsonObj.getString("status"));
			String message = jsonObj.getString("msg");
		}catch(JSONException jsone){
		}
	}
}
