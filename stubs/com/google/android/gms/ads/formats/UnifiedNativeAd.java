package com.google.android.gms.ads.formats;

/** Stand-in for AdMob's native ad (the ad service is not rebuilt): only the type is named. */
public abstract class UnifiedNativeAd {
}
