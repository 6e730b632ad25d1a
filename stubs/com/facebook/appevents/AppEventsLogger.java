/* Stand-in for the Facebook SDK's AppEventsLogger: a plain stand-in, not the real library. */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.d("FacebookStandIn", "activateApp " + application.getPackageName());
    }
}
