package com.ellevan.line.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellevan.line.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.unity3d.ads.UnityAds;

/**
 * Loads and shows the app's ads, the AdMob interstitial and Unity Ads, for both screens. The
 * first interstitial is shown as soon as it loads, for the action "Start". Every callback goes to
 * the listener set when it fires, and comes later on the main thread, never from inside a call.
 */
public class AdsHelper {

    public interface AdsHelperListener {
        void onInterstitialLoaded(String action);

        void onInterstitialShowed(String action);

        void onInterstitialClosed(String action);

        void onInterstitialFailed(String action);

        void onBannerLoaded(AdView bannerView);

        void onBannerClicked();

        void onNativeLoaded(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView);

        void onNativeFailedToLoad();

        void onNativeClicked();
    }

    private static AdsHelper instance;

    private final Context context;
    private AdsHelperListener listener;
    private InterstitialAd interstitial;
    private boolean startHandled = false;
    private String interstitialAction;
    private String unityAction;

    public AdsHelper(Context context, AdsHelperListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        instance = this;
    }

    public static AdsHelper getInstance() {
        return instance;
    }

    public void setAdsHelperListener(AdsHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Banner and native ads are asked for by no caller, so only the interstitial and Unity Ads
     * are loaded.
     */
    public void setAdsOrder(boolean interstitialAds, boolean bannerAds, boolean nativeAds, boolean unityAds, Activity activity) {
        if (unityAds) {
            UnityAds.initialize(activity, context.getString(R.string.unity_game_id), unityListener);
        }
        if (interstitialAds) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        final InterstitialAd ad = new InterstitialAd(context);
        interstitial = ad;
        ad.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!startHandled) {
                    startHandled = true;
                    interstitialAction = "Start";
                    ad.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!startHandled) {
                    startHandled = true;
                    listener.onInterstitialFailed("Start");
                }
            }

            @Override
            public void onAdOpened() {
                listener.onInterstitialShowed(interstitialAction);
            }

            @Override
            public void onAdClosed() {
                listener.onInterstitialClosed(interstitialAction);
                loadInterstitial();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    private final UnityAds.IUnityAdsListener unityListener = new UnityAds.IUnityAdsListener() {
        @Override
        public void onUnityAdsStart(String placementId) {
            listener.onInterstitialShowed(unityAction);
        }

        @Override
        public void onUnityAdsFinish(String placementId) {
            listener.onInterstitialClosed(unityAction);
        }

        @Override
        public void onUnityAdsError(String message) {
            // An error before any show was asked for leaves Unity Ads not ready, with no one to tell.
            if (unityAction != null) {
                listener.onInterstitialFailed(unityAction);
            }
        }
    };

    private void failLater(final String action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialFailed(action);
            }
        });
    }

    public boolean isAdMobAdReady() {
        return interstitial != null && interstitial.isLoaded();
    }

    public boolean isUnityAdReady() {
        return UnityAds.isReady();
    }

    public void showInterstitialForAction(Activity activity, String action) {
        if (isAdMobAdReady()) {
            interstitialAction = action;
            interstitial.show();
        } else {
            failLater(action);
        }
    }

    public void showUnity(Activity activity, String action) {
        if (isUnityAdReady()) {
            unityAction = action;
            UnityAds.show(activity);
        } else {
            failLater(action);
        }
    }

    /** Drops the loaded interstitial; an ad already showing still reports to the listener. */
    public void clear() {
        interstitial = null;
    }
}
