package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Unity Ads (the ad service is not rebuilt). initialize makes an ad ready when a game
 * id is set and the device is online, and reports an error otherwise; show reports the ad's start,
 * then its finish, after which the next ad is ready. As the real SDK does, it reports back later
 * on the main thread, never from inside a call.
 */
public final class UnityAds {

    public interface IUnityAdsListener {
        void onUnityAdsStart(String placementId);

        void onUnityAdsFinish(String placementId);

        void onUnityAdsError(String message);
    }

    private static final String TAG = "UnityAds";
    private static final String PLACEMENT = "video";
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        ready = false;
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean fills = gameId != null && !gameId.isEmpty() && network != null && network.isConnected();
        post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    Log.i(TAG, "ready for game " + gameId);
                    ready = true;
                } else {
                    Log.i(TAG, "not initialized");
                    listener.onUnityAdsError("not initialized");
                }
            }
        });
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsError("not ready");
                }
            });
            return;
        }
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "shown");
                listener.onUnityAdsStart(PLACEMENT);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "finished");
                ready = true;
                listener.onUnityAdsFinish(PLACEMENT);
            }
        });
    }
}
