/* Plain stand-in for Google Play Billing's BillingClientStateListener (not the real library). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
