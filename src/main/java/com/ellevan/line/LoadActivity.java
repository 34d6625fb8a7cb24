/*
 * A launch screen that may show an interstitial ad through the AdsHelper singleton before handing
 * over to UnityPlayerActivity. The launch intent's extras are passed on to that activity. On first
 * creation it builds the helper and sets its ad order, then waits for the ad callbacks. If a
 * helper already exists, it shows a "Click" interstitial when one is ready, or starts Unity at
 * once. Closed or failed interstitials for "Start" or "Click" lead to startUnity, which also
 * finishes this activity.
 */
package com.ellevan.line;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ellevan.line.helpers.AdsHelper;

public class LoadActivity extends Activity implements AdsHelper.AdsHelperListener {
    Bundle extras;
    boolean startedUnity= false;


    private static final int WRITE_EXTERNAL_PERMISSION = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        extras = getIntent().getExtras();
        // When the activity is brought to the front of an existing task, the existing helper is
        // cleared before it is used again below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (AdsHelper.getInstance() != null)
                AdsHelper.getInstance().clear();
        }

        if (AdsHelper.getInstance()==null){

            // The following lines rely on this constructor making the new helper available through
            // getInstance(). Nothing here starts Unity; progress depends entirely on the listener
            // callbacks.
            new AdsHelper(this,null);
            AdsHelper.getInstance().setAdsHelperListener(this);
            AdsHelper.getInstance().setAdsOrder(true,false,false,true,this);


        }else {
            AdsHelper.getInstance().setAdsHelperListener(this);
            if (AdsHelper.getInstance().isAdMobAdReady()) {
                // The "Click" action makes onInterstitialClosed or onInterstitialFailed call
                // startUnity afterwards.
                AdsHelper.getInstance().showInterstitialForAction(this, "Click");

            } else {
                 startUnity();
            }
        }



    }


    boolean adDisplayed = false;
    boolean calledFinish=false;
    boolean askForAd = false;
    boolean mayShowAd = true;
    boolean afterPause = false;
    /**
     * When WRITE_EXTERNAL_STORAGE is not granted, ads are disallowed and the permission is
     * requested with code 200. The result handler below allows them again.
     */
    public void CheckForPermission()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mayShowAd = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_PERMISSION);


        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and whether or not the permission was granted.
        mayShowAd = true;
        afterPause = true;

    }


    public void startUnity() {
        Intent i = new Intent(this, UnityPlayerActivity.class);
        startedUnity=true;
        // Forwards extras such as the alarm data to the Unity activity unchanged.
        if (extras != null)
            i.putExtras(extras);
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back from Unity does not return
        // here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AdsHelper.getInstance() != null) {
            // Registers itself again so callbacks reach this instance after the activity returns
            // to the foreground.
            AdsHelper.getInstance().setAdsHelperListener(this);
        }
        // Unity starts here only when both flags are set.
        if (afterPause && askForAd) {
            startUnity();
        }
    }

    @Override
    public void onInterstitialLoaded(String action) {

    }

    @Override
    public void onInterstitialShowed(String action) {
        // Only the "Start" action is recorded; any other action is ignored.
        switch (action)
        {
            case "Start":
                adDisplayed = true;
                break;
        }

    }

    @Override
    public void onInterstitialClosed(String action) {
        // Action names other than "Start" or "Click" do nothing, leaving this screen open.
        switch (action)
        {
            case "Start":
                startUnity();
                break;
            case "Click":
                startUnity();
                break;
        }
    }

    @Override
    public void onInterstitialFailed(String action) {
        // A failed ad continues to Unity just like a closed one, so launch does not stall.
        switch (action)
        {
            case "Start":
                startUnity();
                break;
            case "Click":
                startUnity();
                break;
        }
    }

    @Override
    public void onBannerLoaded(AdView bannerView) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

    }

    @Override
    public void onNativeFailedToLoad() {

    }

    @Override
    public void onNativeClicked() {


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after super has already handled Back for this activity.
        calledFinish=true;
    }
}
