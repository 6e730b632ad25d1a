/*
 * Bridges a Unity game to native SDKs: Unity calls the public methods here for login, logout,
 * payment, event tracking and sharing, and results go back to it through U3DInterface.SendMessage.
 * Startup in onCreate builds a UnityGame around one shared GoogleBillingPayment and starts
 * Appsflyer and Facebook app event logging. The login callback stores the SDK uid, which later
 * payment requests send to the game server. A payment first fetches a server order id on a worker
 * thread, then starts Google billing on the UI thread with that id. Activity results are routed to
 * Facebook or the billing helper, and onDestroy disposes that helper.
 */
package com.dorvalia.smg;

import SDKList.GoogleProduct;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import channel.ShareInfo;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.selnelia.common.CommonBaseActivity;
import com.selnelia.common.J8Util;
import com.selnelia.common.MessageType;
import com.selnelia.common.U3DInterface;
import com.unity3d.player.UnityPlayer;

import generalClass.GameInfo;
import generalClass.GameSDK;
import generalClass.MgoConfig;
import generalClass.UnityGame;

import galdeBex.GoogleBillingPayment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import statistic.Appsflyer;

import unity_plugin.FacebookPlugin;
import unity_plugin.GoogleBillingPlugin;
import unity_plugin.IPlugin;
import unity_plugin.LineSharePlugin;

public class MainActivity extends CommonBaseActivity {
    private Context mContext;
    private GoogleBillingPayment googleBillingPayment;
    private String TAG = "MainActivity: ";
    private UnityGame unityGame;
    private GameSDK gameSDK;
    /**
     * Sent as the package field of each order request.
     */
    private String spackage = "21010001";
    /**
     * Sent as the protocol field of each login request.
     */
    private String protocol = "20100";
    /**
     * Stays empty until a login callback in UnityMessagePlugin stores the SDK uid, so an order
     * placed before login sends an empty uid.
     */
    private String uid = "";
    /**
     * Written by the payment worker thread from the server reply and then read on the UI thread to
     * build the Google product.
     */
    private String cpOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"初始化");
        // Must be set before copyAssetGetFilePath runs, since that method reaches the cache dir
        // and assets through it.
        mContext = this;
        gameSDK = GameSDK.getInstance();
        // Created before SDKInit because SDKInit hands this same instance to UnityGame; onDestroy
        // later disposes its helper.
        googleBillingPayment = new GoogleBillingPayment();
        SDKInit();
        //Init Appsflyer
        Appsflyer.getInstance().startTracking(this);
        Appsflyer.getInstance().conversion(this);
        AppEventsLogger.activateApp(getApplication());
    }

    //加入SDK初始化設置
    private void SDKInit(){
        //初始化Unity
        unityGame = new UnityGame();
        // Billing, context, activity and key are all set before onCreateChecking and
        // startStatistic run.
        unityGame.setGoogleBillingPayment(googleBillingPayment);
        unityGame.setContext(this);
        unityGame.setActivity(this);
        unityGame.setBase64EncodedPublicKey(MgoConfig.getBase64Key());
        unityGame.onCreateChecking();
        // The success and failure callbacks only log; onSetting is the only one that inspects
        // data.
        unityGame.startStatistic(getIntent(), "onCreate", new IPlugin(){
            @Override
            public void onResult(String mgoUid, String mgoAcc, String source, String token, Context context) {
                Log.d(TAG,"初始化成功： MgoUid:"+mgoUid);
            }
            @Override
            public void onResult() {
                Log.d(TAG,"初始化失败");
            }
            @Override
            public void onSetting(String data) {
                try {
                    // Expects settings JSON like {"global":{"hidden":true},"cs":{"hidden":false}};
                    // a missing object or key throws and is caught below, and the flags are only
                    // logged either way.
                    JSONObject res = new JSONObject(data);
                    Boolean global = res.getJSONObject("global").getBoolean("hidden");
                    Boolean cs = res.getJSONObject("cs").getBoolean("hidden");
                    Log.d(TAG,"global : "+global+" cs : "+cs);
                }catch (Exception err){
                    Log.d(TAG,"error : "+err.toString());
                }
                Log.d(TAG,"onSetting");
            }
        });
        unityGame.initFBSDK();
    }

    //加入LOGIN
    @Override
    public void Login() {
        super.Login();
        // unityGame.start runs on the UI thread of UnityPlayer.currentActivity; the ON_LOGIN
        // plugin carries the SDK result into the server login in UnityMessagePlugin.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unityGame.start(new UnityMessagePlugin(MessageType.ON_LOGIN));
            }
        });
    }

    @Override
    public void LoginOut() {
        super.LoginOut();
        // The context is reset to this activity before changeAcc; the ON_LOGOUT plugin then
        // notifies Unity with no payload.
        unityGame.setContext(this);
        unityGame.changeAcc(new UnityMessagePlugin(MessageType.ON_LOGOUT));
    }

    @Override
    public void Pay(String s) {
        super.Pay(s);
        //request server order id
        Log.d("客戶端傳的支付參數",s);
        // The argument holds six space-separated fields: price, coin count, order id, product
        // name, product id and order type. For "30 300 A1 Gems gem_300 1" this gives price "30",
        // coinNum 300 and productID "gem_300", so no field may itself contain a space. orderID and
        // productName are only logged.
        String[] sArry=s.split(" ");

        final String price = sArry[0];
        final int coinNum = Integer.parseInt(sArry[1]);
        final String orderID = sArry[2];
        final String productName = sArry[3];
        final String productID = sArry[4];
        final String orderType = sArry[5];

        Log.d(TAG,"调用支付接口 price = "+price+" coinNum = "+coinNum+" orderID = " +orderID +" productName = "+productName+" productID = "+productID+" orderType = "+orderType);

        // The order request runs on a new thread, and billing is posted back to the UI thread once
        // the reply has been parsed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject pay = null;
                try {
                    pay = new JSONObject();
                    // The body carries package, uid, playerid, money and ordertype; uid is
                    // whatever the last login callback stored.
                    pay.put("package",spackage);
                    pay.put("uid",uid);
                    pay.put("playerid",roleId);
                    pay.put("money",price);
                    pay.put("ordertype",orderType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String postData=pay.toString();//post data
                // The JSON body is encoded with J8Util.encodeString and posted as the single form
                // field data; the reply is decoded with J8Util.decodeString before parsing.
                String postData_encode=J8Util.encodeString(postData);

                Map<String,String> params = new HashMap<>();
                params.put("data",postData_encode);

                Print("PHP请求明文:"+postData);
                Print("PHP请求密文:"+postData_encode);

                String getRePost = J8Util.submitPostData("http://center.example:9480/apip/payQZ201S00/xia_dan", params, "utf-8");

                Print("PHP返回密文==="+getRePost);
                Print("PHP返回明文===" + J8Util.decodeString(getRePost));

                JSONObject data;
                try {
                    data = new JSONObject(J8Util.decodeString(getRePost));
                    // The server order id from the reply's cpOrderId field becomes the transaction
                    // number of the Google purchase, tying the billing result to that server
                    // order.
                    cpOrderId = (String) data.get("cpOrderId");
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GoogleProduct googleProduct = new GoogleProduct();
                            // Only productID and coinNum from the Unity arguments reach the Google
                            // product; roleId and zoneId go into GameInfo.
                            googleProduct.setId(new String[]{productID}); //谷歌的产品id
                            googleProduct.setGamepoint(coinNum); //细项金额
                            googleProduct.setTransactionNumber(cpOrderId); //设置服务器订单号
                            googleProduct.setType("purchase");

                            GameInfo gameInfo = new GameInfo();
                            gameInfo.setRoleId(roleId);
                            gameInfo.setServerId(zoneId);


                            // A fresh UnityGame replaces the one built in SDKInit for each
                            // purchase, but it gets the same GoogleBillingPayment, so
                            // onActivityResult still reaches the same billing helper.
                            unityGame = new UnityGame();
                            unityGame.setGoogleBillingPayment(googleBillingPayment);
                            unityGame.setContext(MainActivity.this);
                            unityGame.setActivity(MainActivity.this);
                            unityGame.setBase64EncodedPublicKey(MgoConfig.getBase64Key());
                            unityGame.setGoogleProduct(googleProduct);
                            unityGame.setGameInfo(gameInfo);

                            // Both buyItem callbacks only log and return null; nothing about the
                            // purchase outcome is sent to Unity from here.
                            unityGame.startGoogleBilling(new GoogleBillingPlugin() {
                                @Override
                                public String buyItem(int result, String code, String message, Purchase purchase, GameSDK sdk) {
                                    Log.d("儲值成功","status: "+result+ "message : " + code +" platform : "+message);
                                    return null;
                                }

                                @Override
                                public String buyItem(int result, String code, String message, GameSDK sdk) {
                                    Log.d("儲值失敗","status: "+result+ "message : "+code + " platform : "+message);

                                    return null;
                                }

                                @Override
                                public void getInventory(List<SkuDetails> list) {

                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void CreateRole(String s) {
        super.CreateRole(s);
        Log.d("角色數據CreateRole",s);
        // The tasks posted here and in the next two methods are empty, so these overrides add only
        // logging to the superclass calls.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void UpdateLevel(int i) {
        super.UpdateLevel(i);
        Log.d("角色數據UpdateLevel", String.valueOf(i));
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void UpdatePlayerInfo(String s) {
        super.UpdatePlayerInfo(s);
        Log.d("角色數據UpdatePlayerInfo",s);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Overriding without calling super means the base class's Exit does not run.
     */
    @Override
    public void Exit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the GameSDK singleton is pointed back at this activity, app events are
        // activated again, and the Unity player gets focus and resumes.
        GameSDK.getInstance().setContext(this);
        GameSDK.getInstance().setActivity(this);
        AppEventsLogger.activateApp(getApplication());
        mUnityPlayer.windowFocusChanged(true);
        mUnityPlayer.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i)  {
        Print("DEBUG_MSG onActivityResult(" + requestCode + "," + resultCode + "," + i+"");
        // A result is offered first to Facebook, then to the IAB helper of the current UnityGame's
        // billing payment; whichever branch is taken, super.onActivityResult still runs
        // afterwards.
        if(unityGame.onFacebookActivityResult(requestCode, resultCode, i, this)){
            Print("DEBUG_MSG Handle by fb");
        }else  if (unityGame.getGoogleBillingPayment() != null && unityGame.getGoogleBillingPayment().getIabHelper().handleActivityResult(requestCode, resultCode, i)) {
            Print("DEBUG_MSG onActivityResult handled by IABUtil.");
        } else {
            Print("   super.onActivityResult");
        }
        super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is disposed only if one exists, then cleared so later getIabHelper calls
        // return null.
        if (googleBillingPayment.getIabHelper() != null) {
            googleBillingPayment.getIabHelper().dispose();
        }
        googleBillingPayment.setIabHelper(null);
    }


    /**
     * Copies an asset into the cache directory and returns its path, or null when the file cannot
     * be created or an IOException occurs.
     */
    private String copyAssetGetFilePath(String fileName) {
        try {
            File cacheDir = mContext.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return null;
                }
            } else {
                // A cached copy longer than 10 bytes is reused as is; an existing file of 10 bytes
                // or less, such as the empty file left when an earlier copy failed after
                // createNewFile, is overwritten from the asset.
                if (outFile.length() > 10) {
                    return outFile.getPath();
                }
            }
            InputStream is = mContext.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            // Copies in 1 KB chunks until read returns -1, writing only the bytes actually read.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return outFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="從Unity調用原生方法">
    public void AddMethob(String event, String value) {

        // Events are matched by exact string equality and each check runs independently; an
        // unknown event is only logged.
        Print("客户端数据AddMethob:" + event + "," +value);

        if(event.equals("完成創角")){
            Appsflyer.getInstance().createRole(this,value);
            Print("AddMethob:完成創角 " + event + "," + value);
        }
        // This event and the next both report to finishTutorialV2 with the raw value.
        if(event.equals("儀典試煉通過")) {
            Appsflyer.getInstance().finishTutorialV2(this,value);
            Print("AddMethob:儀典試煉通過 " + event + "," + value);
        }
        if(event.equals("首次進行個人BOSS")){
            Appsflyer.getInstance().finishTutorialV2(this,value);
            Print("AddMethob:首次進行個人BOSS " + event + "," + value);
        }
        if(event.equals("玩家充值")) {
            // The value must hold at least four comma-separated fields: event code, server name,
            // role name and money. For "pay_1,S1,Hero,30" the Appsflyer event is named pay_1 and
            // its map carries all four fields.
            String[] ss = value.split(",");
            String eventCode = ss[0];

            Print("儲值數據：" + ss[0]+"|"+ss[1]+"|"+ss[2]+"|"+ss[3]);

            final Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventCode", ss[0]);
            eventValue.put("serverName", ss[1]);
            eventValue.put("roleName", ss[2]);
            eventValue.put("money", ss[3]);
            Appsflyer.getInstance().customEvent(this,eventCode,eventValue);
        }
        if (event.equals("客服")){
            Print("打開客服");
            // Opens the SDK item "1" on the UI thread through the UnityGame current at that
            // moment.
            runOnUiThread(() -> unityGame.clickSDKItem("1"));
        }
    }

    public void OpenShare(int m, String text) {
        Print("分享类型：" + m + " 文本：" + text);
        // Type 1 shares an image to Facebook and ignores the text; type 2 shares the text to Line;
        // any other type does nothing.
        switch (m) {
            case 1:
                FacebookShare();
                break;
            case 2:
                LineShare(text);
                break;
            default:
                break;
        }
    }


    private void FacebookShare(){
        Print("Facebook分享");
        ShareInfo image = new ShareInfo();
        image.setContext(this);
        image.setPlatform("fb");

        AssetManager am = this.getResources().getAssets();
        Bitmap thumbNail = null;
        InputStream is = null;
        try {
            is = am.open("Share.jpg");
            thumbNail = BitmapFactory.decodeStream(is);

            if (thumbNail != null) {
                image.setThumbNail(thumbNail);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Success and Facebook errors report "1" and "0" to Unity as ON_SHARE_RESULT; cancel and
        // the custom string error send nothing to Unity, and only the string error skips
        // Appsflyer.
        image.shareImage(new FacebookPlugin.share() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Print("share image success");
                U3DInterface.SendMessage(MessageType.ON_SHARE_RESULT, "1"); //成功
                Appsflyer.getInstance().share(MainActivity.this, "facebook", "", "success", "");
            }

            @Override
            public void onCancel() {
                Print("user cancel share dialog");
                Appsflyer.getInstance().share(MainActivity.this, "facebook", "", "cancel", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Print("share image fail : " + error.toString());
                U3DInterface.SendMessage(MessageType.ON_SHARE_RESULT, "0"); //失敗
                Appsflyer.getInstance().share(MainActivity.this, "facebook", "", "error", error.toString());
            }

            @Override
            public void onError(String error) {
                Print(" custom error : " + error);
            }
        });
    }

    private void LineShare(String text){
        Print("Line分享");
        ShareInfo image = new ShareInfo();
        image.setContext(this);
        image.setPlatform("line");
        image.setContent(text);
        // The callback is set before shareToFriends so it is in place when the share starts; a
        // cancel is reported only to Appsflyer, not to Unity.
        image.setLineSharePlugin(new LineSharePlugin() {
            @Override
            public void onSuccess(String code, String msg) {
                U3DInterface.SendMessage(MessageType.ON_SHARE_RESULT, "1"); //成功
                Appsflyer.getInstance().share(MainActivity.this, "line", "", "success", "");
                Log.d("DEBUG_MSG", "Line share status : " + code + " msg : " + msg);
            }

            @Override
            public void onCancel() {
                Appsflyer.getInstance().share(MainActivity.this, "line", "", "cancel", "cancel");
                Log.d("DEBUG_MSG", "Line share cancel ");
            }

            @Override
            public void onError(String code, String msg) {
                U3DInterface.SendMessage(MessageType.ON_SHARE_RESULT, "0"); //失敗
                Appsflyer.getInstance().share(MainActivity.this, "line", "", "error", msg);
            }
        });
        image.shareToFriends();
    }

    /**
     * Carries the MessageType that started the SDK call so one callback class can route login,
     * account change and logout results.
     */
    private class UnityMessagePlugin implements IPlugin {
        MessageType msg;

        public UnityMessagePlugin(MessageType msg){
            this.msg=msg;
        }
        @Override
        public void onResult(final String mgoUid, final String mgoAcc, String source, final String token, Context context) {
            Print("sdk登入遊戲成功 , 遊戲會獲得 MgoUid:" + mgoUid + "MgoAcc:" + mgoAcc + "source : "+ source);

            // Stored before the switch, so every message type updates the uid used by Pay and by
            // the login request below.
            uid = mgoUid;

            switch(msg){
                case ON_LOGIN:
                    Print("SDK ON_LOGIN");
                    // The server login runs on a new thread, posting token, uid, protocol and
                    // userFrom; the decoded reply goes to Unity as ON_LOGIN.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject code = new JSONObject();
                            try {
                                code.put("token", token);
                                code.put("uid", uid);
                                code.put("protocol", protocol);
                                code.put("userFrom", "android");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String postData = code.toString();
                            httpUrl = "http://center.example:9480/apil/a20100";
                            String postData_encode = J8Util.encodeString(postData);

                            Print("请求链接:"+httpUrl);
                            Print("请求密文:"+postData_encode);

                            Map<String,String> params = new HashMap<>();
                            params.put("data",postData_encode);
                            String getRePost = J8Util.submitPostData(httpUrl, params, "utf-8");
                            Print("PHP返回密文===" + getRePost);
                            Print("PHP返回明文===" + J8Util.decodeString(getRePost));

                            U3DInterface.SendMessage(MessageType.ON_LOGIN, J8Util.decodeString(getRePost));
                        }
                    }).start();
                    break;
                case ON_CHANGE_USER:
                    Print("SDK ON_CHANGE_USER ");
                    // Account change and logout only notify Unity, with a null payload.
                    U3DInterface.SendMessage(MessageType.ON_CHANGE_USER, null);
                    break;
                case ON_LOGOUT:
                    Print("SDK ON_LOGOUT ");
                    U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
                    break;
            }
        }

        @Override
        public void onResult() {
        }

        @Override
        public void onSetting(String settings) {

        }
    }
    // </editor-fold>
}
