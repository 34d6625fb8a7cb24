/*
 * Drives the game screen's ad actions through a launched app and checks the replies it sends to
 * the game, read back from the log under the tag "Unity". Each case launches through the loading
 * screen and clears the log so the launch's own entries drop out. It then calls idle, since ad
 * callbacks are posted to the main looper and land only then. Going offline before a load is used
 * to make ads fail.
 */
package com.ellevan.line;

import static com.ellevan.line.LaunchTest.app;
import static com.ellevan.line.LaunchTest.goOffline;
import static com.ellevan.line.LaunchTest.idle;
import static com.ellevan.line.LaunchTest.launch;
import static com.ellevan.line.LaunchTest.newProcess;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ellevan.line.helpers.AdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game screen's ads, as the game asks for them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Expected around every ad that runs: interaction is turned off before it and back on after
     * it.
     */
    private static final String OFF = "WebelinxCMS.TurnOffUserInteraction()";
    private static final String ON = "WebelinxCMS.TurnOnUserInteraction()";

    /** What was logged under the tag, in order: for "Unity", the messages sent to the game and the engine calls. */
    static List<String> logged(String tag) {
        // ShadowLog keeps entries until clear is called, so without a clear this also holds
        // whatever the launch logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void rewardAndVideoTurnInteractionOffAndOnAgain() throws Exception {
        UnityPlayerActivity game = launch().get();
        ShadowLog.clear();
        game.startAction("Reward");
        // The shown and closed callbacks run only in idle, so the reward message, with the amount
        // from the string resource, lands between off and on.
        idle();
        assertEquals(asList(OFF, "WebelinxCMS.RewardFinished(" + app().getString(R.string.reward_amount) + ")", ON), logged("Unity"));

        ShadowLog.clear();
        game.startAction("Video");
        idle();
        // A video gives no reward message, only the off and on pair.
        assertEquals(asList(OFF, ON), logged("Unity"));
    }

    @Test
    public void clickShowsAdMobThenUnityWhenAdMobHasNone() throws Exception {
        UnityPlayerActivity game = launch().get();
        AdsHelper ads = AdsHelper.getInstance();
        game.startAction("Click");
        // Right after the first click the AdMob ad is used up while Unity stays ready, so AdMob
        // was tried first.
        assertFalse(ads.isAdMobAdReady());
        assertTrue(ads.isUnityAdReady());
        // Offline before idle, the interstitial reloaded when the first ad closes fails, so the
        // second click finds no AdMob ad and falls to Unity.
        goOffline();
        idle();

        game.startAction("Click");
        assertFalse(ads.isUnityAdReady());
        idle();
        assertFalse(game.isFinishing());
    }

    @Test
    public void exitAdFinishesTheScreen() throws Exception {
        UnityPlayerActivity game = launch().get();
        game.startAction("Exit");
        // The screen finishes only once the ad's callbacks run in idle, not inside startAction.
        assertFalse(game.isFinishing());
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void loadedAdsAreReportedReady() throws Exception {
        UnityPlayerActivity game = launch().get();
        ShadowLog.clear();
        game.isActionLoaded("Video");
        game.isActionLoaded("Reward");
        game.isActionLoaded("Click");
        // With ads loaded each query replies at once, before any idle, in the order asked.
        assertEquals(asList("WebelinxCMS.isActionLoadedResult(Ready#Video)", "WebelinxCMS.isActionLoadedResult(Ready#Reward)",
                "WebelinxCMS.isActionLoadedResult(Ready#Click)"), logged("Unity"));
    }

    @Test
    public void withoutAdsTheGameIsToldNotReadyAndExitStillFinishes() throws Exception {
        goOffline();
        UnityPlayerActivity game = launch().get();
        ShadowLog.clear();
        game.isActionLoaded("Video");
        game.isActionLoaded("Reward");
        game.isActionLoaded("Click");
        game.startAction("Reward");
        idle();
        // Offline, Reward's reply comes after Click's though Reward was asked first, so that reply
        // is not sent inside its call; the failed reward start adds no off, on or reward message.
        assertEquals(asList("WebelinxCMS.isActionLoadedResult(NotReady#Video)", "WebelinxCMS.isActionLoadedResult(NotReady#Click)",
                "WebelinxCMS.isActionLoadedResult(NotReady#Reward)"), logged("Unity"));

        game.startAction("Exit");
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameOpenedByANotificationInANewProcessRunsWithoutAds() throws Exception {
        // With the helper gone, a game screen built straight from an intent must reply not ready
        // and take a click without an ad.
        newProcess();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(app(), UnityPlayerActivity.class)).setup();
        ShadowLog.clear();
        game.get().isActionLoaded("Video");
        game.get().isActionLoaded("Click");
        game.get().startAction("Click");
        idle();
        assertEquals(asList("WebelinxCMS.isActionLoadedResult(NotReady#Video)", "WebelinxCMS.isActionLoadedResult(NotReady#Click)"),
                logged("Unity"));
        game.destroy();
    }
}
