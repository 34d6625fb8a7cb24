package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for AdMob's native ad view (the ad service is not rebuilt): only the type is named. */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
