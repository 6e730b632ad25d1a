/* Plain stand-in for Google Mobile Ads' MobileAds (not the real library): initialize logs the app id the ads are initialized with. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialized for app id '" + applicationId + "'");
    }
}
