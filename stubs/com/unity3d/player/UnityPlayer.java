package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is an empty
 * view that logs, under the tag "Unity", each call the app makes into the engine and each message
 * sent to the game, which has no scene here to receive it.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged(" + hasFocus + ")");
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void quit() {
        Log.i("Unity", "quit");
    }

    public void lowMemory() {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("Unity", "configurationChanged(" + newConfig.orientation + ")");
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent(" + event.getClass().getSimpleName() + ")");
        return true;
    }
}
