package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request (the ad service is not rebuilt), with its failure codes. */
public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
