package com.google.android.gms.ads;

/** Stand-in for AdMob's ad callbacks (the ad service is not rebuilt). */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
