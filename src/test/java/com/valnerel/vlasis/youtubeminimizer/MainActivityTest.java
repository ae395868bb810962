/*
 * Drives MainActivity through its launch choices and checks what it shows and starts. It covers
 * the overlay-permission redirect, the first-run notes with a delayed button, the rating prompt
 * counted through the "value" preference, and the pick between the free and the paid service. The
 * helpers pop Robolectric's queues, so each assertion sees only what the latest step caused.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** J1 to J4: the permission, the first-run notes, the rating prompt and the choice of service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted by default; the one test that needs it denied sets it false before launching.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * setup takes the activity through create, start and resume, after which its dialogs and
     * starts can be read.
     */
    private ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Pops the next started service off the queue, so each call sees a new start; null means
     * nothing has started since the last call.
     */
    private String startedService() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click runs the work the click posted, such as a service start or the
        // next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutOverlayPermissionOpensSettingsAndStartsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch().get();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The intent points at this package's own overlay-permission page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(app.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
        assertNull(startedService());
    }

    @Test
    public void firstLaunchShowsNotesWhoseButtonUnlocksAfterTenSeconds() {
        launch();
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.thankyou), title(notes));
        Button ok = notes.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isClickable());
        // Nine seconds leave the button locked; one more, ten in all, unlocks it and changes its
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(ok.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ok.isClickable());
        assertEquals(app.getString(R.string.gotit), ok.getText().toString());
        // Before the confirm, no service has started.
        assertNull(startedService());
        click(notes, AlertDialog.BUTTON_POSITIVE);
        assertEquals(YTminimizer.class.getName(), startedService());

        // The second launch goes straight to the service.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(YTminimizer.class.getName(), startedService());
    }

    @Test
    public void notesRequestSupportStartsSupport() {
        launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(support.class.getName(), started.getComponent().getClassName());
        assertNull(startedService());
    }

    @Test
    public void afterTwentyLaunchesAsksForRatingAndRateOpensTheStore() {
        // The launch counter is set to 20 before this launch; the rating prompt shows and the
        // counter goes back to 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("value", 20).apply();
        MainActivity activity = launch().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rateme), title(rate));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("value", -1));
        click(rate, AlertDialog.BUTTON_POSITIVE);
        // Rating stores valueBoolean, which the next block relies on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("valueBoolean", false));
        assertEquals("market://details?id=com.example.youtubeminimizer",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once rated, it never asks again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("value", 30).apply();
        ShadowAlertDialog.reset();
        launch();
        assertEquals(app.getString(R.string.thankyou), title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void dontRateGoesOnToNotesOnFirstRunElseToTheService() {
        // At 25 the prompt shows; declining it on a first run leads to the notes, with no service
        // started yet.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("value", 25).apply();
        launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.thankyou), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(startedService());

        // On this second launch, declining the prompt starts the free service straight away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("value", 21).apply();
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rateme), title(rate));
        click(rate, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(YTminimizer.class.getName(), startedService());
    }

    @Test
    public void paidPatchStartsThePaidServiceAndSplashClosesOnRmvSplash() {
        // Marks the notes as seen, so the launch goes straight to a service.
        app.getSharedPreferences("UPDATEPREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("isAppsFirstRun2", false).apply();
        PackageInfo patch = new PackageInfo();
        patch.packageName = "com.example.minimizerpaidpatch";
        // With this package installed, MainActivity picks the paid service.
        shadowOf(app.getPackageManager()).installPackage(patch);
        MainActivity activity = launch().get();
        assertEquals(YTminimizerpaid.class.getName(), startedService());
        // The activity stays open as a splash until the RmvSplash broadcast arrives.
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent("RmvSplash"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
