/* Plain stand-in for Google Mobile Ads' AdRequest (not the real library): a request with no
 * targeting, made by its Builder. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
