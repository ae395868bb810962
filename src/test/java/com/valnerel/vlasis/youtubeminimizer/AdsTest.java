/*
 * Checks, on the free service only, how ads tie into the overlay. The service starts AdManager,
 * and minimize, ghost mode and unlock each show a loaded ad, with a new one loading once it
 * closes. With no ad they start AdManager and still change the window. The remove-ads menu entry
 * opens the store.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21 and "remove ads": what only the free service has. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends OverlayTestBase {

    public AdsTest() {
        // Only the free service class is handed to OverlayTestBase, so every test here drives that
        // type.
        super(YTminimizer.class);
    }

    /** Runs the AdManager activity that the service asked for, as Android would. */
    private AdManager runAdManager() {
        // getNextStartedActivity takes the intent off the queue, so a second call would see the
        // next start, not this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AdManager.class.getName(), next.getComponent().getClassName());
        // Building with the same intent and calling setup runs onCreate, so the ad load and the
        // finish happen as they would on a device.
        return Robolectric.buildActivity(AdManager.class, next).setup().get();
    }

    @Test
    public void startLoadsAnAdThroughTheInvisibleAdManager() throws Exception {
        start();
        AdManager ads = runAdManager();
        assertTrue(AdManager.mInterstitialAd.isLoaded());
        assertTrue(ads.isFinishing());
        // A second start keeps the same ad.
        InterstitialAd ad = AdManager.mInterstitialAd;
        // A second AdManager, built with no intent: the null check in onCreate keeps the first
        // InterstitialAd.
        Robolectric.buildActivity(AdManager.class).setup();
        assertSame(ad, AdManager.mInterstitialAd);
    }

    @Test
    public void minimizeShowsALoadedAdAndLoadsTheNextWhenItCloses() throws Exception {
        startAfterNormalRun();
        runAdManager();
        view("minimize").performClick();
        // Showing the ad uses it up, so it reads as not loaded right after the click, while the
        // window has already gone to the minimized size.
        assertFalse(AdManager.mInterstitialAd.isLoaded());
        assertEquals(dp(200), window().width);
        // One second of idling lets the shown ad close, and by then the test expects the next ad
        // to be loaded.
        idle(Duration.ofSeconds(1));
        assertTrue(AdManager.mInterstitialAd.isLoaded());
    }

    @Test
    public void minimizeWithNoAdStartsAdManagerAndStillMinimizes() throws Exception {
        startAfterNormalRun();
        // Cleared so the start asserted below can only come from the tap.
        shadowOf(app).clearNextStartedActivities();
        tap("minimize");
        assertEquals(AdManager.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dp(200), window().width);
    }

    @Test
    public void ghostShowsALoadedAdOrStartsAdManager() throws Exception {
        startAfterNormalRun();
        runAdManager();
        view("GhostMode").performClick();
        assertFalse(AdManager.mInterstitialAd.isLoaded());
        assertEquals(0.5f, rl.getAlpha(), 0f);
        idle(Duration.ofSeconds(1));
        assertTrue(AdManager.mInterstitialAd.isLoaded());

        // With no ad at all, the tap must take the branch that starts AdManager.
        AdManager.mInterstitialAd = null;
        // The notification's content intent leaves ghost mode, so GhostMode can be tapped a second
        // time.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        tap("GhostMode");
        assertEquals(AdManager.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, view("Ll").getVisibility());
    }

    @Test
    public void unlockShowsTheLoadedAdAndRestoresTheWindowWhenItCloses() throws Exception {
        startAfterNormalRun();
        runAdManager();
        tap("GhostMode");
        idle(Duration.ofSeconds(1));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Only one queued task runs, so the state between showing the ad and its closing can be
        // read: ad used, window at the dp(150) ghost size.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(AdManager.mInterstitialAd.isLoaded());
        assertEquals(dp(150), window().width);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.mInterstitialAd.isLoaded());
        assertFullWindow();

        // With no ad loaded, unlock after screen-off gives the full window back at once.
        AdManager.mInterstitialAd = null;
        // Replays a start with screen_state true, the path that shrinks the window to 0 wide on
        // screen off.
        controller.withIntent(new Intent().putExtra("screen_state", true)).startCommand(0, 2);
        assertEquals(0, window().width);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFullWindow();
    }

    @Test
    public void removeAdsOpensTheStorePageOfThePaidPatch() throws Exception {
        startAfterNormalRun();
        shadowOf(app).clearNextStartedActivities();
        tap("MenuButton");
        tap("RmvAds");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.marketLink1), store.getDataString());
        // The overlay shrinks to 1 px wide while the store page is in front, and the menu closes.
        assertEquals(1, window().width);
        assertEquals(View.GONE, view("PopUpMenu").getVisibility());
    }
}
