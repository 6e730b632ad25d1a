/* Plain stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (not the real library):
 * what AppsFlyerLib hands the install's conversion/attribution data to. */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
