package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AdMob's interstitial ad (the ad service is not rebuilt). A load fills when an ad
 * unit id is set and the device is online, and fails otherwise; show reports the ad opened, then
 * closed. As the real SDK does, it reports back later on the main thread, never from inside a call.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final int error = adUnitId == null || adUnitId.isEmpty() ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : network == null || !network.isConnected() ? AdRequest.ERROR_CODE_NETWORK_ERROR : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    Log.i(TAG, "failed to load: " + error);
                    adListener.onAdFailedToLoad(error);
                } else {
                    Log.i(TAG, "loaded " + adUnitId);
                    loaded = true;
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.i(TAG, "not loaded yet");
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "shown");
                adListener.onAdOpened();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "closed");
                adListener.onAdClosed();
            }
        });
    }
}
