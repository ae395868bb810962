/*
 * Walks through an app start with Robolectric as the device and prints each result instead of
 * asserting. It grants the overlay permission, opens MainActivity, and waits out and taps the
 * first-run notes. It then builds whichever service MainActivity started, finds the overlay window
 * by its WebView and reports its size, URL and visibility. Every step feeds the next, so the order
 * can't change.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start, with Robolectric as the host: not a test. Run it with
 * {@code mvn -B -q test -Dtest=Launch}. It does what Android and the user would, and prints what
 * each step showed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows drawing over other apps in Settings.
        ShadowSettings.setCanDrawOverlays(true);
        // The launcher starts MainActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog that MainActivity showed on this first run, read from Robolectric's record of
        // the latest one.
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("MainActivity shows: " + shadowOf(notes).getTitle());
        // The notes' button unlocks after 10 s; then the user taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        notes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next started service tells which class MainActivity chose, so the build below
        // needs no fixed type.
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("Service started: " + started.getComponent().getClassName());
        // Android creates and starts the service that MainActivity asked for.
        Service service = Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1).get();
        // The service may add several views; the loop keeps the last one that holds a WebView and
        // treats it as the overlay window.
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (findWebView(view) != null) window = view;
        }
        // The added view's layout params carry the window size in pixels.
        ViewGroup.LayoutParams size = window.getLayoutParams();
        System.out.println("Overlay window: " + size.width + " x " + size.height + " px");
        WebView page = findWebView(window);
        String url = shadowOf(page).getLastLoadedUrl();
        System.out.println("WebView loaded: " + url);
        // No page loads under Robolectric: tell the service that its first page finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // Idling runs whatever the finished-page callback posted before the window's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Overlay window shown: " + (window.getVisibility() == View.VISIBLE));
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, else the first WebView found
     * among its children in index order, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
