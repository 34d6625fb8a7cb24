/*
 * Starts the app as the launcher would and checks the loading screen's start ad, its hand-off to
 * the game screen and its permission request. tapIcon resets the ad helper's static instance and
 * starts the activity the manifest names as launcher, with the given extras. It then idles until
 * the start ad is done and the screen has moved on. launch builds the game screen from the intent
 * that screen started, and the other test classes reuse these helpers.
 */
package com.ellevan.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ellevan.line.helpers.AdsHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, as the phone does it: the launcher activity from the manifest, then the game
 * screen that it starts. Run with -Drobolectric.logging=stdout to watch the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task queued on the main looper, where the ad callbacks arrive.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void goOffline() {
        // With no active network info, connectivity checks see none; the cases here use this to
        // make ad loads fail.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A new process has no ad helper yet; Robolectric keeps app statics between tests. */
    static void newProcess() throws Exception {
        // The field is private and static, so it is cleared by reflection with a null target.
        Field instance = AdsHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps the launcher icon: starts the loading screen and runs until it has moved on. */
    @SuppressWarnings("unchecked")
    static ActivityController<LoadActivity> tapIcon(Intent extras) throws Exception {
        newProcess();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launch.putExtras(extras);
        // The launcher class comes from the manifest's launch intent; the cast to LoadActivity is
        // unchecked, so another launcher class would fail only where the result is used as a
        // LoadActivity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<LoadActivity> load = (ActivityController<LoadActivity>) Robolectric.buildActivity(launcher, launch).setup();
        // Idle lets the start ad load, show and close, or fail, so the loading screen has moved
        // on.
        idle();
        return load;
    }

    /** The launch through to the game screen, started with the intent that the loading screen gave. */
    static ActivityController<UnityPlayerActivity> launch() throws Exception {
        Intent next = shadowOf(tapIcon(new Intent()).get()).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        idle();
        return game;
    }

    @Test
    public void firstLaunchShowsTheStartAdThenStartsTheGameWithTheLaunchExtras() throws Exception {
        ActivityController<LoadActivity> load = tapIcon(new Intent().putExtra("push", "hello"));

        // Online, the start ad is shown, the game screen is started with the launch extras, here
        // push=hello, and the loading screen finishes.
        assertTrue(load.get().adDisplayed);
        Intent next = shadowOf(load.get()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hello", next.getStringExtra("push"));
        assertTrue(load.get().isFinishing());

        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // No clear comes first, so the ready message may sit anywhere in the log.
        assertTrue(GameScreenTest.logged("Unity").contains("WebelinxCMS.onCMSReady(true)"));
    }

    @Test
    public void failedStartAdStillStartsTheGame() throws Exception {
        goOffline();
        ActivityController<LoadActivity> load = tapIcon(new Intent());

        // Offline, the start ad fails and nothing is shown, yet the game is still started and the
        // loading screen finishes.
        assertFalse(load.get().adDisplayed);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(load.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.get().isFinishing());
    }

    @Test
    public void loadingScreenAgainShowsTheReadyAdForClickThenTheGame() throws Exception {
        launch();
        // After launch an interstitial is ready again, reloaded when the start ad closed.
        assertTrue(AdsHelper.getInstance().isAdMobAdReady());

        LoadActivity again = Robolectric.buildActivity(LoadActivity.class).create().get();
        // A new loading screen uses that ready ad during create, but starts the game only after
        // idle lets the ad's callbacks run.
        assertFalse(AdsHelper.getInstance().isAdMobAdReady());
        assertNull(shadowOf(again).getNextStartedActivity());
        idle();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Brought to front, the helper is cleared and the game starts at once.
        LoadActivity front = Robolectric.buildActivity(LoadActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionRequestBlocksAdsUntilItsResult() throws Exception {
        LoadActivity load = tapIcon(new Intent()).get();
        load.CheckForPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(load).getLastRequestedPermission().requestedPermissions[0]);
        // While the permission request is pending, no ad may be shown.
        assertFalse(load.mayShowAd);

        // Request code 200 with -1, PERMISSION_DENIED, still sets mayShowAd and afterPause, so a
        // refusal does not hold up the ads.
        load.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(load.mayShowAd);
        assertTrue(load.afterPause);

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadActivity granted = Robolectric.buildActivity(LoadActivity.class).setup().get();
        granted.CheckForPermission();
        // With the permission already granted, nothing is requested and ads are allowed at once.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(granted.mayShowAd);
    }
}
