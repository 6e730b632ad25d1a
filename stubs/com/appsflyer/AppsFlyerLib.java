/* Plain stand-in for the AppsFlyer SDK's AppsFlyerLib (not the real library): logEvent logs each
 * event with its values (tag "AppsFlyer") and keeps it in loggedEvents for a test to read; after
 * start(), each registered conversion listener gets, once, the conversion data of this install
 * (af_status "Organic", the app's package, the first start's time), posted to the main looper. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One logged event: its name, the values as logged, and the customer user id at that time. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values;
            this.customerUserId = customerUserId;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    /** Every event logged through logEvent, oldest first. */
    public final List<Event> loggedEvents = new CopyOnWriteArrayList<Event>();

    private final List<AppsFlyerConversionListener> waiting = new ArrayList<AppsFlyerConversionListener>();
    private boolean collectImei = true;
    private String androidId;
    private String currencyCode;
    private String customerUserId;
    private String appId;
    private long firstStartTime;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
        Log.i(TAG, "collect IMEI " + collect);
    }

    public void setAndroidIdData(String id) {
        androidId = id;
        Log.i(TAG, "android id " + id);
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
        Log.i(TAG, "currency " + code);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "customer user id " + id);
    }

    public synchronized void start(Application application, String devKey) {
        appId = application.getPackageName();
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
        }
        Log.i(TAG, "start " + appId + " (dev key " + devKey + ", android id " + androidId
                + ", collect IMEI " + collectImei + ", currency " + currencyCode + ")");
        for (AppsFlyerConversionListener listener : waiting) {
            deliver(listener);
        }
        waiting.clear();
    }

    public synchronized void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        if (appId != null) {
            deliver(listener);
        } else {
            waiting.add(listener);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        Log.i(TAG, "event " + eventName + " " + values + " (customer " + customerUserId + ")");
        loggedEvents.add(new Event(eventName, values, customerUserId));
    }

    private void deliver(final AppsFlyerConversionListener listener) {
        final Map<String, Object> data = new HashMap<String, Object>();
        data.put("af_status", "Organic");
        data.put("app_id", appId);
        data.put("install_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(firstStartTime)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConversionDataSuccess(data);
            }
        });
    }
}
