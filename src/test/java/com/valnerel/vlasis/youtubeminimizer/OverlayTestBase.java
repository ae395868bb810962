/*
 * Runs an overlay service under Robolectric for the tests that extend this class and gives them
 * its private views and window. setUp resets the service class's static window fields and the
 * shared interstitial ad so that no state carries over from an earlier test. start() must run
 * before any other helper, because field, view, window and client all read the service, rl or web
 * objects it sets. finishPage then fires the page-finished callback and runs the main looper
 * forward. The remaining helpers click, touch and measure the overlay against the expected
 * full-window size.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts an overlay service under Robolectric and reaches the views and window that it creates. */
public abstract class OverlayTestBase {

    /**
     * Reflection looks only in this class (getDeclaredField), so the names used must be declared
     * here and not inherited.
     */
    protected final Class<? extends Service> type;
    protected Application app;
    protected ServiceController<? extends Service> controller;
    protected Service service;
    protected WindowManager wm;
    protected RelativeLayout rl;
    protected WebView web;
    protected float density;

    protected OverlayTestBase(Class<? extends Service> type) {
        this.type = type;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // dp() relies on this density.
        density = app.getResources().getDisplayMetrics().density;
        // A new process: the services keep their window state in static fields.
        setStatic("savedWidth", 0);
        setStatic("savedHeight", 0);
        setStatic("isReversed", false);
        setStatic("isGhost", false);
        // This field is static, so without the reset an ad left by an earlier test would reach the
        // next one.
        AdManager.mInterstitialAd = null;
    }

    /** Starts the service as Android does after a normal earlier run, then finishes its first page. */
    protected void startAfterNormalRun() throws Exception {
        // Both values are written before start() so the service sees them when it is created.
        app.getSharedPreferences("UPDATEPREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("isUpdatesFirstRun7", false).apply();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShutdownValue", true).apply();
        start();
        finishPage();
    }

    protected void start() throws Exception {
        // The lifecycle goes create, then startCommand with flags 0 and startId 1; the window and
        // views exist only after this.
        controller = Robolectric.buildService(type).create().startCommand(0, 1);
        service = controller.get();
        wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // A misspelt or renamed field makes this throw NoSuchFieldException and the test fails in
        // setup.
        rl = (RelativeLayout) field("Rl");
        web = (WebView) field("mYTView");
    }

    protected void finishPage() {
        // The URL passed is the one the service last loaded, so the callback sees the page it
        // asked for.
        client().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Tasks the service posts with delays of up to 3 seconds run here; anything scheduled
        // later is still pending.
        idle(Duration.ofSeconds(3));
    }

    protected WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    protected static void idle(Duration duration) {
        // The main looper's clock moves forward by duration, and every task due by then runs.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected WindowManager.LayoutParams window() {
        // This cast holds only while rl carries the WindowManager parameters it was added to the
        // window with.
        return (WindowManager.LayoutParams) rl.getLayoutParams();
    }

    protected View view(String name) throws Exception {
        return (View) field(name);
    }

    protected Object field(String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(service);
    }

    protected void setStatic(String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected void tap(String name) throws Exception {
        // performClick returns false when the view has no click listener, so a view that cannot be
        // clicked fails here rather than silently doing nothing.
        assertTrue(name + " is clickable", view(name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool here, so v must not keep it after dispatch.
        e.recycle();
    }

    protected int dp(float value) {
        // The result is truncated: at density 1.5, dp(15) gives 22.5, which becomes 22.
        return (int) (value * density);
    }

    protected int fullWidth() {
        // The screen width less 30dp; for example, 480 pixels at density 1 gives 450.
        return app.getResources().getDisplayMetrics().widthPixels - dp(30);
    }

    protected int fullHeight() {
        return app.getResources().getDisplayMetrics().heightPixels - dp(40);
    }

    protected void assertFullWindow() throws Exception {
        // The view must still be attached to the window manager, not just sized.
        assertTrue(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().contains(rl));
        assertEquals(fullWidth(), window().width);
        assertEquals(fullHeight(), window().height);
        assertEquals(Gravity.CENTER, window().gravity);
        // A delta of 0 asks for an exact alpha of 1.
        assertEquals(1f, rl.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view("Ll").getVisibility());
        for (String b : new String[] {"BackButton", "minimize", "GhostMode", "close", "MenuButton"}) {
            assertEquals(b, View.VISIBLE, view(b).getVisibility());
        }
        for (String b : new String[] {"smallerRestore", "move", "resize"}) {
            assertEquals(b, View.GONE, view(b).getVisibility());
        }
    }

    protected static int resId(View imageButton) {
        return shadowOf(((ImageButton) imageButton).getDrawable()).getCreatedFromResId();
    }

    protected static int color(View v) {
        // A background that is not a ColorDrawable throws ClassCastException here.
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
