/*
 * Hosts a Unity player as the app's only screen and bridges the game to Android services. The game
 * calls public methods here by name to show ads, ask whether an ad is ready, share or save images,
 * log analytics events and schedule notifications. Replies go back through
 * UnityPlayer.UnitySendMessage to a single game object. Ad results arrive as AdsHelper listener
 * callbacks, and the exitApp flag set in startAction decides whether a closed or failed Exit ad
 * finishes the activity. Lifecycle, input, focus, memory and configuration events are forwarded to
 * the Unity player, and Flurry runs only when the FlurryYESorNO string resource reads "yes".
 */
package com.ellevan.line;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ellevan.line.helpers.AdsHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the AdsHelper listener on every resume, so the interstitial, banner and
 * native callbacks below are delivered to this instance.
 */
public class UnityPlayerActivity extends Activity implements AdsHelper.AdsHelperListener {


    /**
     * Hold the arguments of the most recent Twitter or Instagram share; they are written just
     * before the share intent is built.
     */
    public String pomMessage, pomPath;
    /**
     * Static handles set in onCreate; startAction's Runnable hands activity to AdsHelper even
     * though it is posted through UnityPlayer.currentActivity.
     */
    static Context cont;
    /**
     * Request code for the share chooser; onActivityResult matches on it to report the share
     * outcome to the game.
     */
    public static int SHARE_REQUEST = 2901;
    String flurryId;
    String lastActionName;
    String saveporuka;
    static Activity activity;
    /**
     * Written only on the UI thread, by the Runnables in showBanner and hideBanner.
     */
    boolean hidden = false;
    protected UnityPlayer mUnityPlayer;
    /**
     * True only after startAction("Exit"); every other handled action resets it to false, so a
     * later Exit close or failure finishes the activity only when Exit was the last action
     * requested.
     */
    public boolean exitApp = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated banner is added as a child of the Unity player view, so it sits in the same
        // layout as the game surface.
        View banner = inflater.inflate(R.layout.banner_ads, findViewById(R.id.adView));
        mUnityPlayer.addView(banner);
        // If the Unity view cannot be installed, the user sees a toast and the activity finishes;
        // the return keeps the analytics setup and the ready message from running without a view.
        try {
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
            mUnityPlayer.windowFocusChanged(true);

        } catch (Exception e) {
            Toast.makeText(this, "Error ocurred, please try again.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        cont = getApplicationContext();
        activity = this;

        flurryId = getString(R.string.flurryID);

        // The comparison ignores case, so "yes", "Yes" and "YES" all enable Flurry; onStart,
        // onStop and flurryAnalytics make the same check.
        if (getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
            new FlurryAgent.Builder().withLogEnabled(true).build(this, flurryId);
        }


        // Tells the game that the native side is ready to receive calls.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "onCMSReady", "true");
    }


    @Override
    public void onBannerLoaded(AdView ad) {
        ad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInterstitialLoaded(String type) {

    }

    @Override
    public void onInterstitialShowed(String type) {
        // Blocks game input while a full-screen ad is showing; the close handler and onResume turn
        // it back on.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOffUserInteraction", "");
    }

    @Override
    public void onInterstitialClosed(String type) {
        // Only the Video and Reward closes re-enable input here. A Reward close first sends the
        // amount from the reward_amount string, then re-enables input. An Exit close finishes the
        // activity only if exitApp is set, and any other type sends nothing.
        switch (type) {
            case "Video":
                UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
                break;
            case "Reward":
                UnityPlayer.UnitySendMessage("WebelinxCMS", "RewardFinished", getString(R.string.reward_amount));
                UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
                break;
            case "Exit":
                if (exitApp) {
                    finish();
                }
                break;
        }

    }

    @Override
    public void onInterstitialFailed(String type) {
        // Replies in the same "NotReady#<type>" format that isActionLoaded uses. For Exit, the
        // activity still finishes when exitApp is set, so the app can close without showing an ad.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + type);
        if (type.equalsIgnoreCase("Exit")) {
            if (exitApp) {
                finish();
            }
        }
    }

    @Override
    public void onBannerClicked() {

    }

    public void getNativeId() {
        // Replies with a null payload.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "NativeAdsResults", null);
    }

    public void showBanner(String name) {

        // Calls from the game arrive off the UI thread, so the flag change is posted to the UI
        // thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                hidden = false;

            }

        });

    }

    public void hideBanner() {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {


                hidden = true;

            }

        });

    }

    /**
     * Runs on the UI thread because AdsHelper shows ads there. Action names without a case do
     * nothing and leave exitApp unchanged.
     */
    void startAction(final String actionName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (actionName) {
                    case "Reward":
                        if (AdsHelper.getInstance() != null) {
                            AdsHelper.getInstance().showUnity(activity, actionName);
                        }
                        exitApp = false;
                        break;
                    case "Click":

                        // Click prefers an AdMob interstitial and falls back to a Unity ad; when
                        // neither is ready, nothing is shown.
                        if (AdsHelper.getInstance() != null && AdsHelper.getInstance().isAdMobAdReady()) {
                            AdsHelper.getInstance().showInterstitialForAction(activity, actionName);
                        } else if (AdsHelper.getInstance() != null && AdsHelper.getInstance().isUnityAdReady()) {
                            AdsHelper.getInstance().showUnity(activity, actionName);
                        }

                        exitApp = false;
                        break;
                    case "Video":
                        if (AdsHelper.getInstance() != null) {
                            AdsHelper.getInstance().showUnity(activity, actionName);
                        }
                        exitApp = false;
                        break;
                    case "Exit":
                        // Exit shows a Unity ad, then clears AdsHelper, and sets exitApp so the
                        // close or failure callback for "Exit" finishes the activity.
                        if (AdsHelper.getInstance() != null) {
                            AdsHelper.getInstance().showUnity(activity, actionName);
                            AdsHelper.getInstance().clear();
                        }
                        exitApp = true;
                        break;
                }
            }
        });
    }

    /**
     * Replies synchronously with "Ready#<name>" or "NotReady#<name>", for example "Ready#Video".
     * Reward sends only the Ready reply, so the game gets no answer when it is not ready. Unknown
     * names get no reply.
     */
    public void isActionLoaded(String actionName) {
        switch (actionName) {
            case "Video":
                if (AdsHelper.getInstance() != null && AdsHelper.getInstance().isUnityAdReady()) {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
                } else {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
                }
                break;
            case "Reward":
                if (AdsHelper.getInstance() != null && AdsHelper.getInstance().isUnityAdReady()) {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
                }
                break;
            case "Click":
                if (AdsHelper.getInstance() != null && AdsHelper.getInstance().isAdMobAdReady()) {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
                } else {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
                }
        }
    }

    public void ShowAlert(final String alertText) {
        // Toasts must be shown on the UI thread, and this can be called from the game's thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), alertText, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onStart() {
        // Starts the Flurry session before super.onStart; onStop ends it after super.onStop.
        if (getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the Unity player before the activity is torn down. AdsHelper, if present, is
        // then asked to show the Exit ad and is cleared.
        mUnityPlayer.quit();
        super.onDestroy();
        if (AdsHelper.getInstance() != null) {
            AdsHelper.getInstance().showUnity(this, "Exit");
            AdsHelper.getInstance().clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        // When the activity is finishing, the player is quit right away rather than waiting for
        // onDestroy.
        if (isFinishing()) {
            mUnityPlayer.quit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        // Re-enables game input on every return to the foreground, including the return after a
        // full-screen ad or a share sheet.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
        if (AdsHelper.getInstance() != null) {
            // The listener is set on each resume, so AdsHelper calls back to this instance after
            // it comes back to the foreground.
            AdsHelper.getInstance().setAdsHelperListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    public void ShareToAll(String path, String tekst) {

        Log.v("Share", "Path: " + path);
        Log.v("Share", "Message: " + tekst);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, tekst);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting the chooser for a result makes onActivityResult receive SHARE_REQUEST once the
        // chooser returns.
        startActivityForResult(Intent.createChooser(shareIntent, "Share Image"), SHARE_REQUEST);


    }


    // Format: "event|key1|value1|key2|value2..."
    void flurryAnalytics(String tekst) {
        if (getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
            // split drops trailing empty strings, so "ev|k|" yields ["ev", "k"] and takes the
            // no-parameter branch.
            String[] splitAnalytics = tekst.split("\\|");
            Map<String, String> params = new HashMap<String, String>();
            if (splitAnalytics.length > 2) {
                // Reads key/value pairs after the event name. For "level|world|2|score|40" (5
                // parts), i=1 stores world=2, i moves to 3 and stores score=40, then i=5 stops the
                // loop. A dangling key is dropped: in "a|k1|v1|k2" only k1=v1 is stored.
                for (int i = 1; i + 1 < splitAnalytics.length; i++) {
                    params.put(splitAnalytics[i], splitAnalytics[i + 1]);
                    i++;
                }
                FlurryAgent.logEvent(splitAnalytics[0], params);
                Log.v("UNITY", "Flury story)");
            } else {
                Log.v("UNITY", "Flury story)");
                // With two or fewer parts, only the event name is logged, so in "a|k" the k is
                // ignored.
                FlurryAgent.logEvent(splitAnalytics[0]);
            }
        }
    }


    public void sendNotification(String tekstNotif, int tajmer, int id) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);

        String uri = "www.google.com";
        Intent intent = new Intent("stopBugging", Uri.parse(uri), getApplicationContext(),
                AlarmReceiver.class);
        intent.putExtra("alarm_message", tekstNotif);
        intent.putExtra("idNotification", id);
        intent.putExtra("cancel", "NO");
        intent.putExtra("app_name", getString(R.string.app_name));
        // Converts seconds to milliseconds, so 60 becomes 60000. The product is an int, so values
        // above 2147483 seconds overflow and wrap.
        tajmer = tajmer * 1000; // ms
        Log.v("Unity saljem", tajmer + " with id: " + id);

        // The notification id is the request code, so each id gets its own PendingIntent;
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        // RTC_WAKEUP counts from wall-clock time and wakes the device when the alarm fires.
        // Setting an alarm for the same PendingIntent replaces the earlier one.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + tajmer, sender);

    }

    public void cancelNotification(int id) {
        // Stores true under the id, written as a decimal string key, in a private preferences
        // file; the scheduled alarm itself is not touched here. commit writes synchronously.
        SharedPreferences prefs = getSharedPreferences("notifikacijaCancel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Integer.toString(id), true);
        editor.commit();
    }

    public void SaveToSD(final String filePath, final String nazGalerije) {

        // Posted to the UI thread, so the copy runs there and the closing toast can be shown.
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                try {
                    Log.v("Unity", "Slika snimljena u:" + filePath);
                    saveporuka = "Image saved!";
                    String opcija = "direktorijum";

                    // Splits the source path into a directory and a file name. "/a/b/shot.png"
                    // gives the parts "", "a", "b", "shot.png", so dir becomes "/a/b/" and png
                    // becomes "shot.png". The trailing slash matters because moveFile joins
                    // strings directly.
                    String[] pomfilePath = filePath.split("/");

                    String png = "";
                    String dir = "";


                    png = pomfilePath[pomfilePath.length - 1];

                    for (int i = 0; i < pomfilePath.length - 1; i++) {
                        dir = dir + pomfilePath[i] + "/";
                    }

                    // The target folder is DCIM/<nazGalerije>/ on shared external storage; the
                    // earlier value of opcija is always replaced here.
                    opcija = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + nazGalerije + "/";
                    File opc = new File(opcija);


                    if (!opc.exists()) {
                        // A missing folder that cannot be created sets the permission message and
                        // skips the move.
                        if (opc.mkdirs()) {
                            if (moveFile(dir, png, opcija)) {
                                Log.v("Unity", "Slika snimljena u:" + opcija + png);

                                // insert into content provider
                                ContentValues values = new ContentValues();
                                // Registers the moved file by absolute path as image/png so that
                                // gallery apps list it, whatever the file's real format.
                                values.put(MediaStore.Images.Media.DATA, opcija + png);
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                saveporuka = "Image not saved!";
                            }

                        } else {
                            saveporuka = "NO PERMISSION TO SAVE";
                        }
                    } else {


                        if (moveFile(dir, png, opcija)) {
                            Log.v("Unity", "Slika snimljena u:" + opcija + png);


                            // insert into content provider
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, opcija + png);
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            saveporuka = "Image not saved!";
                        }

                    }


                    // Shows whichever message the branches above left in saveporuka; it starts as
                    // "Image saved!" and is overwritten on failure.
                    Toast.makeText(getApplicationContext(), saveporuka, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    // Any exception is only logged, so no toast appears in that case.
                    Log.v("Unity", "GRESKA");
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * This copies in 1024-byte chunks, then deletes the source, and tells whether the move
     * succeeded. A failure is logged, and the source is deleted only after both streams have
     * closed without error.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath) {

        // Start as null so that the finally block closes only the streams that were actually
        // opened.
        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(inputPath + inputFile);
            // Opening the output creates the file or truncates an existing file of the same name
            // in the target folder.
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file; only the bytes read in each pass are written, so a
            // short final chunk is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Nulling each stream after a successful close keeps the finally block from closing it
            // a second time.
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath + inputFile).delete();
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", String.valueOf(fnfe1.getMessage()));
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        } finally {
            // A failed copy leaves its streams open; they are closed here.
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share chooser's request code is handled. RESULT_OK and RESULT_CANCELED map to
        // SHARE_OK and SHARE_CANCEL, and any other code is reported as SHARE_ERROR.
        if (requestCode == SHARE_REQUEST) {
            switch (resultCode) {
                case RESULT_OK:
                    Log.v("Share", "OK");
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_OK");
                    break;
                case RESULT_CANCELED:
                    Log.v("Share", "CANCEL");
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_CANCEL");
                    break;
                default:
                    Log.v("Share", "ERROR");
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_ERROR");
                    break;
            }
        }
    }


    public void ShareToTwitter(final String path, final String mess) {

        Log.v("Unity", "PathTwitter: " + path);
        Log.v("Unity", "ShareToTwitter: " + mess);


        FlurryAgent.logEvent("TWITTER");

        // The app must be installed before the package-targeted intent is sent; otherwise the user
        // gets a toast posted to the UI thread.
        if (twitterInstalledOrNot(getApplicationContext())) {

            pomPath = path;
            pomMessage = mess;
            shareTwitter(Uri.fromFile(new File(pomPath)), getApplicationContext(), pomMessage);


        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Twitter not installed.", Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    public static void shareTwitter(Uri imageUri, Context c, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

        // Restricting the intent to one package skips the chooser; FLAG_ACTIVITY_NEW_TASK is
        // needed because it starts from the application context.
        shareIntent.setPackage("com.twitter.android");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        c.startActivity(shareIntent);
    }

    public static boolean twitterInstalledOrNot(Context c) {

        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            c.getPackageManager().getApplicationInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }


    public void ShareToInstagram(final String path, final String mess) {

        Log.v("Unity", "PathInstagram: " + path);
        Log.v("Unity", "ShareToInstagram: " + mess);


        FlurryAgent.logEvent("INSTAGRAM");

        // Same flow as ShareToTwitter, but it targets the Instagram package.
        if (instagramInstalledOrNot(getApplicationContext())) {

            pomPath = path;
            pomMessage = mess;
            shareInstagram(Uri.fromFile(new File(pomPath)), getApplicationContext(), pomMessage);


        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Instagram not installed.", Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    public static void shareInstagram(Uri imageUri, Context c, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

        // Restricting the intent to one package skips the chooser; FLAG_ACTIVITY_NEW_TASK is
        // needed because it starts from the application context.
        shareIntent.setPackage("com.instagram.android");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        c.startActivity(shareIntent);
    }

    public static boolean instagramInstalledOrNot(Context c) {

        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            c.getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Forward incoming push message extras to the messaging service
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String google = extras.getString("google.message_id");
            String id = extras.getString("google.message_id");
            if (id == null)
                id = extras.getString("message_id");

            // Forwards the extras only when they contain a "google.message_id" value.
            if (google != null && id != null) {
                Intent notificationIntent = new Intent(this, FirebaseMessagingService.class);
                notificationIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                notificationIntent.putExtras(intent);
                startService(notificationIntent);
            }
        }
        // Makes later getIntent calls return this new intent instead of the one that first
        // launched the activity.
        setIntent(intent);
    }

    // Pass key and touch events straight to UnityPlayer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the RUNNING_CRITICAL level is passed on to Unity; lower trim levels reach only the
        // framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity receives every configuration change, such as rotation, that the activity handles
        // itself instead of being recreated.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tells Unity when the window gains or loses focus.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, such as a repeated key or a string of characters, go straight to
        // Unity. Other key events take normal dispatch, which reaches onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeFailedToLoad() {

    }

}
