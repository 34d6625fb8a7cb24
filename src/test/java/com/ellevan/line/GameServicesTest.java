/*
 * Checks the calls the game makes on the game screen other than ads: sharing, analytics, saving
 * pictures, toasts, push forwarding, lifecycle and input, and the banner flag. Replies to the game
 * are read from the log under "Unity", and Flurry calls are read from the log under "FlurryAgent".
 * Android effects are read from Robolectric's shadows of the activity, application, package
 * manager, content resolver and toasts.
 */
package com.ellevan.line;

import static com.ellevan.line.GameScreenTest.logged;
import static com.ellevan.line.LaunchTest.app;
import static com.ellevan.line.LaunchTest.launch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** What the game asks of the game screen besides ads. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    /**
     * With no entries for the tag, get(-1) throws IndexOutOfBoundsException.
     */
    private static String lastLog(String tag) {
        List<String> items = logged(tag);
        return items.get(items.size() - 1);
    }

    @Test
    public void shareToAllOpensAChooserAndRepliesWithTheResult() throws Exception {
        UnityPlayerActivity game = launch().get();
        game.ShareToAll("/pictures/shot.png", "My score");

        // The share goes out as a chooser started for result with SHARE_REQUEST; the actual send
        // intent rides inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(UnityPlayerActivity.SHARE_REQUEST, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File("/pictures/shot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));

        ShadowLog.clear();
        // Result codes map to replies: RESULT_OK (-1) gives SHARE_OK, RESULT_CANCELED (0) gives
        // SHARE_CANCEL, and another code, here RESULT_FIRST_USER (1), gives SHARE_ERROR.
        game.onActivityResult(UnityPlayerActivity.SHARE_REQUEST, Activity.RESULT_OK, null);
        game.onActivityResult(UnityPlayerActivity.SHARE_REQUEST, Activity.RESULT_CANCELED, null);
        game.onActivityResult(UnityPlayerActivity.SHARE_REQUEST, Activity.RESULT_FIRST_USER, null);
        assertEquals(asList("WebelinxCMS.SaveToAllShared(SHARE_OK)", "WebelinxCMS.SaveToAllShared(SHARE_CANCEL)",
                "WebelinxCMS.SaveToAllShared(SHARE_ERROR)"), logged("Unity"));
    }

    @Test
    public void shareToTwitterAndInstagramNeedTheirApp() throws Exception {
        UnityPlayerActivity game = launch().get();
        game.ShareToTwitter("/pictures/shot.png", "My score");
        // With neither app installed, each share shows a toast and starts no activity.
        assertEquals("Twitter not installed.", ShadowToast.getTextOfLatestToast());
        game.ShareToInstagram("/pictures/shot.png", "My score");
        assertEquals("Instagram not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Installing the two packages in the shadow package manager is enough for the screen to
        // find them.
        for (String app : new String[]{"com.twitter.android", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        game.ShareToTwitter("/pictures/shot.png", "My score");
        // A Twitter share logs the event TWITTER and sends ACTION_SEND straight to the Twitter
        // package, with the text as EXTRA_TEXT.
        assertEquals("logEvent TWITTER", lastLog("FlurryAgent"));
        Intent twitter = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("My score", twitter.getStringExtra(Intent.EXTRA_TEXT));
        game.ShareToInstagram("/pictures/shot.png", "My score");
        assertEquals("com.instagram.android", shadowOf(app()).getNextStartedActivity().getPackage());
    }

    @Test
    public void flurryAnalyticsLogsTheEventWithItsParameters() throws Exception {
        UnityPlayerActivity game = launch().get();
        // The argument splits on '|': first the event name, then key and value pairs, so this
        // gives level_done with level=3 and stars=2; the regex accepts either printed order of the
        // map.
        game.flurryAnalytics("level_done|level|3|stars|2");
        assertTrue(lastLog("FlurryAgent").matches("logEvent level_done \\{(level=3, stars=2|stars=2, level=3)\\}"));
        // A name with no pairs goes through the one-argument logEvent, since an empty map in the
        // two-argument form would print a trailing {}.
        game.flurryAnalytics("menu");
        assertEquals("logEvent menu", lastLog("FlurryAgent"));
    }

    @Test
    public void saveToSDMovesPicturesIntoTheGalleryAndTheMediaStore() throws Exception {
        UnityPlayerActivity game = launch().get();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Line");
        // A missing source file gives a toast and, as only two rows are counted below, inserts no
        // media store row.
        game.SaveToSD(new File(app().getCacheDir(), "missing.png").getPath(), "Line");
        assertEquals("Image not saved!", ShadowToast.getTextOfLatestToast());

        for (String name : new String[]{"one.png", "two.png"}) {
            File picture = new File(app().getCacheDir(), name);
            // 3000 zero bytes give a size that the moved copy must keep exactly.
            new FileOutputStream(picture).write(new byte[3000]);
            game.SaveToSD(picture.getPath(), "Line");

            // The picture is moved, not copied: the source is gone and the file in DCIM/Line has
            // the same length.
            assertFalse(picture.exists());
            assertEquals(3000, new File(gallery, name).length());
            assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
        }
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app().getContentResolver()).getInsertStatements();
        assertEquals(2, rows.size());
        // One row is inserted per saved picture, in save order, so the second row is two.png's.
        ContentValues row = rows.get(1).getContentValues();
        assertEquals(gallery.getPath() + "/two.png", row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void showAlertToastsTheText() throws Exception {
        launch().get().ShowAlert("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void pushMessageIsForwardedToTheMessagingService() throws Exception {
        ActivityController<UnityPlayerActivity> game = launch();
        Intent plain = new Intent().putExtra("message_id", "1");
        // An intent with message_id but no google.message_id becomes the activity's intent and
        // starts no service.
        game.newIntent(plain);
        assertNull(shadowOf(app()).getNextStartedService());
        assertSame(plain, game.get().getIntent());

        Intent push = new Intent().putExtra("google.message_id", "2").putExtra("body", "Hi");
        game.newIntent(push);
        // An intent with google.message_id is handed to a service with the RECEIVE action and its
        // extras, and also becomes the activity's intent.
        Intent forwarded = shadowOf(app()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("Hi", forwarded.getStringExtra("body"));
        assertSame(push, game.get().getIntent());
    }

    @Test
    public void lifecycleAndInputReachUnity() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity game = controller.get();
        ShadowLog.clear();
        // Pause and stop together log a single "pause"; start and resume log "resume" and then
        // turn user interaction on.
        controller.pause().stop();
        controller.start().resume();
        game.onWindowFocusChanged(false);
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The change reaches Unity with the orientation number, 2 being ORIENTATION_LANDSCAPE.
        controller.configurationChange(landscape);
        // These three memory calls leave only two lowMemory entries, so one of them is not passed
        // on.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        game.onLowMemory();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // The key down, the key up and the multi-character event each reach Unity once, as do the
        // touch and the generic motion.
        game.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        game.onTouchEvent(touch);
        game.onGenericMotionEvent(touch);
        // After finish, the pause logs "pause" and then "quit"; Flurry sees one session end and
        // one start across the whole round.
        game.finish();
        controller.pause();
        assertEquals(asList("pause", "resume", "WebelinxCMS.TurnOnUserInteraction()", "windowFocusChanged(false)",
                "configurationChanged(2)", "lowMemory", "lowMemory", "injectEvent(KeyEvent)", "injectEvent(KeyEvent)",
                "injectEvent(KeyEvent)", "injectEvent(MotionEvent)", "injectEvent(MotionEvent)", "pause", "quit"), logged("Unity"));
        assertEquals(asList("onEndSession", "onStartSession"), logged("FlurryAgent"));
    }

    @Test
    public void bannerFlagAndNativeIdReply() throws Exception {
        UnityPlayerActivity game = launch().get();
        game.hideBanner();
        // hideBanner sets hidden and showBanner("bottom") clears it.
        assertTrue(game.hidden);
        game.showBanner("bottom");
        assertFalse(game.hidden);
        ShadowLog.clear();
        game.getNativeId();
        // With no native ad, the reply carries the text null.
        assertEquals(asList("WebelinxCMS.NativeAdsResults(null)"), logged("Unity"));
    }
}
