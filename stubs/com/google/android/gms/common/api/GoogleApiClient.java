/* Stand-in for Google Play services' GoogleApiClient: a plain stand-in, not the real library. */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
