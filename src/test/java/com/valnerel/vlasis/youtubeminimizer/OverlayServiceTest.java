/*
 * Runs the overlay window's jobs, one group per J number, once against the free and once against
 * the paid service class, with the same expectations for both. Each test starts the service
 * through OverlayTestBase and then acts as Android or the user would: broadcasts, taps, touch
 * events and WebView client callbacks. It reads back the window's layout params, view visibility,
 * loaded URLs and stored preferences. Robolectric loads no pages, so tests call the client
 * callbacks by hand and reach timed changes by idling the main looper.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** J7 to J20: the overlay window's jobs, against both the free and the paid service. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OverlayServiceTest extends OverlayTestBase {

    /**
     * The {0} pattern puts the service's simple name in each test's display name, so a failure
     * shows which service it came from.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> services() {
        return Arrays.asList(new Object[][] {{"YTminimizer"}, {"YTminimizerpaid"}});
    }

    public OverlayServiceTest(String name) throws ClassNotFoundException {
        // A name that isn't a class fails with ClassNotFoundException, and a class that isn't a
        // Service fails in asSubclass, both before any test method runs.
        super(Class.forName(OverlayServiceTest.class.getPackage().getName() + "." + name).asSubclass(Service.class));
    }

    // ----- J7 service start -----

    @Test
    public void startShowsNotificationAndAddsHiddenWindowAtScreenSizeLessMargins() throws Exception {
        start();
        assertEquals(8423, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Tapping the notification sends a broadcast, not an activity start, and its action ends
        // in the service's simple name, so each service class has its own action.
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.example.youtubeminimizer." + type.getSimpleName(), tap.getAction());
        assertTrue(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().contains(rl));
        // The window is added at once but stays hidden until the first page finishes, as J8 shows.
        assertEquals(View.GONE, rl.getVisibility());
        // The starting window is screen size less margins, as computed by the base class's
        // full-size helpers.
        assertEquals(fullWidth(), window().width);
        assertEquals(fullHeight(), window().height);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, window().type);
    }

    @Test
    public void firstUrlFollowsFirstRunMemoryAndLastShutdown() throws Exception {
        // Total memory of 2,000,000,000 bytes, with no first-run flag stored yet, gives the
        // first-run page.
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 2000000000L;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setMemoryInfo(mem);
        start();
        assertEquals("file:///android_asset/whats_new_frun.html", shadowOf(web).getLastLoadedUrl());

        // 900,000,000 bytes, with the first-run flag set true again, gives the low-memory page
        // instead, so the limit lies somewhere between the two values.
        mem.totalMem = 900000000L;
        am.setMemoryInfo(mem);
        app.getSharedPreferences("UPDATEPREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("isUpdatesFirstRun7", true).apply();
        start();
        assertEquals("file:///android_asset/low_mem.html", shadowOf(web).getLastLoadedUrl());

        // The last run did not end through close.
        start();
        assertEquals("file:///android_asset/normal_shutdown.html", shadowOf(web).getLastLoadedUrl());

        // ShutdownValue true means the last run ended through close; this start loads the home
        // page and writes the flag back to false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ShutdownValue", true).apply();
        start();
        assertEquals("https://m.youtube.com/", shadowOf(web).getLastLoadedUrl());
        // The default of true here means a false proves the flag was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ShutdownValue", true));

        // Below API 16 the memory can't be read, and the first-run page still loads.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        app.getSharedPreferences("UPDATEPREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("isUpdatesFirstRun7", true).apply();
        start();
        // With memory unreadable, the first-run flag alone picks the page.
        assertEquals("file:///android_asset/whats_new_frun.html", shadowOf(web).getLastLoadedUrl());
    }

    // ----- J8 first page finished -----

    @Test
    public void firstPageShowsWindowRemovesSplashThenSwapsIconsAndAppliesTheme() throws Exception {
        // The dark-theme flag is stored before start, so the first finished page can apply it.
        app.getSharedPreferences("UpdateTheme", Context.MODE_PRIVATE).edit()
                .putBoolean("isDarkThemedRun", true).apply();
        start();
        // Robolectric loads nothing, so the finished-page callback is called by hand with the URL
        // the service asked for.
        client().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, rl.getVisibility());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "RmvSplash".equals(i.getAction())));
        // Right after the first page the back button shows back_fake; the real icons come only
        // after three seconds of idling.
        assertEquals(R.mipmap.back_fake, resId(view("BackButton")));
        idle(Duration.ofSeconds(3));
        assertEquals(R.mipmap.back, resId(view("BackButton")));
        assertEquals(R.mipmap.minimize, resId(view("minimize")));
        assertEquals(R.mipmap.ghost_fscreen, resId(view("GhostMode")));
        assertEquals(R.mipmap.close, resId(view("close")));
        assertEquals(R.mipmap.dots, resId(view("MenuButton")));
        // 0xFF000000 is opaque black, the dark bar colour; OrigTheme is offered because the dark
        // theme is on.
        assertEquals(0xFF000000, color(view("Ll")));
        assertEquals(View.VISIBLE, view("OrigTheme").getVisibility());
    }

    // ----- J9 back -----

    @Test
    public void backGoesBackInHistoryAndTurnsIntoScrollToTopPastThousandPixels() throws Exception {
        startAfterNormalRun();
        shadowOf(web).setCanGoBack(true);
        tap("BackButton");
        // With history available, the first tap calls goBack once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // At 1500 px the page is past the 1000 px limit in the test name, so this tap scrolls to
        // the top and goBack stays at one call.
        web.scrollTo(0, 1500);
        touch(web, MotionEvent.ACTION_DOWN, 10, 10);
        tap("BackButton");
        assertEquals(0, web.getScrollY());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The next tap goes back again.
        tap("BackButton");
        assertEquals(2, shadowOf(web).getGoBackInvocations());
    }

    // ----- J10 minimize and restore -----

    @Test
    public void minimizeGivesSmallWindowAndRestoreGivesFullWindowBack() throws Exception {
        startAfterNormalRun();
        tap("minimize");
        // The size checks come after three seconds of idling, so delayed work from the tap has
        // run.
        idle(Duration.ofSeconds(3));
        assertEquals(dp(200), window().width);
        assertEquals(dp(200), window().height);
        // END | BOTTOM anchors the small window at the bottom right; the x and y offsets count
        // from there, as J11 shows.
        assertEquals(Gravity.END | Gravity.BOTTOM, window().gravity);
        // Once minimized, only restore, move, resize and ghost are offered, and the full-window
        // controls are hidden.
        for (String b : new String[] {"smallerRestore", "move", "resize", "GhostMode"}) {
            assertEquals(b, View.VISIBLE, view(b).getVisibility());
        }
        for (String b : new String[] {"minimize", "close", "BackButton", "MenuButton"}) {
            assertEquals(b, View.GONE, view(b).getVisibility());
        }
        assertEquals(R.mipmap.smaller_restore, resId(view("smallerRestore")));
        tap("smallerRestore");
        assertFullWindow();
    }

    @Test
    public void minimizeAfterResizeUsesSavedSize() throws Exception {
        startAfterNormalRun();
        tap("minimize");
        idle(Duration.ofSeconds(3));
        tap("resize");
        // Dragging 10 px left, from x 300 to 290, grows the square window by 10 px.
        touch(web, MotionEvent.ACTION_DOWN, 300, 300);
        touch(web, MotionEvent.ACTION_MOVE, 290, 300);
        int resized = window().width;
        tap("smallerRestore");
        tap("minimize");
        // The next minimize reuses the size the drag reached instead of dp(200).
        assertEquals(resized, window().width);
        assertEquals(resized, window().height);
        assertEquals(Gravity.END | Gravity.BOTTOM, window().gravity);
        // After a resize the ghost button shows the ghost icon rather than ghost_fscreen.
        assertEquals(R.mipmap.ghost, resId(view("GhostMode")));
    }

    // ----- J11 move -----

    @Test
    public void moveDragsWindowAndReversesOnceWindowHasNoGravity() throws Exception {
        startAfterNormalRun();
        tap("minimize");
        idle(Duration.ofSeconds(3));
        tap("move");
        // Move mode shows its drag layer and the button that ends move mode.
        assertEquals(View.VISIBLE, view("moveLayout").getVisibility());
        assertEquals(View.VISIBLE, view("moveEnabled").getVisibility());
        View drag = view("moveLayoutButton");
        touch(drag, MotionEvent.ACTION_DOWN, 100, 100);
        touch(drag, MotionEvent.ACTION_MOVE, 150, 130);
        // Gravity END|BOTTOM: offsets count from the bottom right, so a drag right and down lowers them.
        assertEquals(-50, window().x);
        assertEquals(-30, window().y);
        tap("moveEnabled");
        assertEquals(View.GONE, view("moveLayout").getVisibility());

        tap("resize");
        touch(web, MotionEvent.ACTION_DOWN, 300, 300);
        touch(web, MotionEvent.ACTION_MOVE, 290, 300);
        // A resize drops the gravity to NO_GRAVITY, so offsets now count from the top left.
        assertEquals(Gravity.NO_GRAVITY, window().gravity);
        tap("move");
        drag = view("moveLayoutButton");
        touch(drag, MotionEvent.ACTION_DOWN, 100, 100);
        touch(drag, MotionEvent.ACTION_MOVE, 150, 130);
        // The same drag, from 100,100 to 150,130, now gives positive x 50 and y 30.
        assertEquals(50, window().x);
        assertEquals(30, window().y);
    }

    // ----- J12 resize -----

    @Test
    public void resizeDragKeepsSquareWindowBetweenMinimumAndScreenWidth() throws Exception {
        startAfterNormalRun();
        tap("minimize");
        idle(Duration.ofSeconds(3));
        tap("resize");
        assertEquals(View.VISIBLE, view("resizeEnabled").getVisibility());
        // The starting size is read from the WebView's measured width, which the drag distance is
        // added to.
        int start = web.getMeasuredWidth();
        touch(web, MotionEvent.ACTION_DOWN, 300, 300);
        touch(web, MotionEvent.ACTION_MOVE, 290, 300);
        // A 10 px drag to the left gives start + 10 on both sides, which keeps the window square.
        assertEquals(start + 10, window().width);
        assertEquals(start + 10, window().height);
        // A 10000 px drag to the right would go far below the minimum; the size stops at dp(150).
        touch(web, MotionEvent.ACTION_MOVE, 300 + 10000, 300);
        assertEquals(dp(150), window().width);
        assertEquals(dp(150), window().height);
        // A 10000 px drag to the left stops at the screen's width in pixels, on both sides.
        touch(web, MotionEvent.ACTION_MOVE, 300 - 10000, 300);
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen, window().width);
        assertEquals(screen, window().height);
        tap("resizeEnabled");
        // Ending resize mode brings the resize button back.
        assertEquals(View.VISIBLE, view("resize").getVisibility());
    }

    // ----- J13 ghost -----

    @Test
    public void ghostGivesSmallSeeThroughUntouchableWindow() throws Exception {
        startAfterNormalRun();
        // Clearing toasts makes sure the toast read below comes from this tap.
        ShadowToast.reset();
        tap("GhostMode");
        assertEquals(dp(150), window().width);
        assertEquals(dp(150), window().height);
        assertEquals(Gravity.END | Gravity.BOTTOM, window().gravity);
        assertEquals(0.5f, rl.getAlpha(), 0f);
        int flags = window().flags;
        // Each flag is tested by its own bit, since other flags may be set too: not touchable lets
        // touches reach the apps below, and not focusable keeps key input away.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(View.GONE, view("Ll").getVisibility());
        // The page is sent a URL containing webkitEnterFullscreen; J14 checks for the matching
        // exit call.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("webkitEnterFullscreen"));
        assertEquals(app.getString(R.string.ghostmodereturn), ShadowToast.getTextOfLatestToast());
    }

    // ----- J14 notification restore -----

    @Test
    public void notificationLeavesGhostModeAndGivesFullWindowBack() throws Exception {
        startAfterNormalRun();
        tap("GhostMode");
        // Sending the content intent delivers its broadcast, and idling lets the service handle
        // it.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("webkitExitFullscreen"));
        // Leaving ghost mode also broadcasts CloseHelp, which ends a running help tour, as
        // HelpTest shows.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "CloseHelp".equals(i.getAction())));
        assertFullWindow();
        assertFalse((Boolean) field("isGhost"));
    }

    // ----- J15 fullscreen video -----

    @Test
    public void fullscreenVideoFillsLandscapeWindowAndLeavingRestoresIt() throws Exception {
        startAfterNormalRun();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(app);
        ViewGroup layer = (ViewGroup) view("FullScreen");
        // onShowCustomView gets a bare View and a null callback; the view must land in the
        // FullScreen layer, and the window must fill the screen in landscape.
        chrome.onShowCustomView(video, null);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, window().screenOrientation);
        assertEquals(rl, layer.getParent());
        assertEquals(video, layer.getChildAt(0));
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.GONE, view("Ll").getVisibility());
        // Hiding the custom view must undo each change: the size, portrait orientation, the
        // detached layer, and a visible WebView and bar.
        chrome.onHideCustomView();
        assertEquals(fullWidth(), window().width);
        assertEquals(fullHeight(), window().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, window().screenOrientation);
        assertEquals(null, layer.getParent());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, view("Ll").getVisibility());

        // In ghost mode only the black layer comes and goes.
        tap("GhostMode");
        chrome.onShowCustomView(video, null);
        // In ghost mode the window keeps its dp(150) size through show and hide, and the bar stays
        // hidden.
        assertEquals(dp(150), window().width);
        assertEquals(rl, layer.getParent());
        chrome.onHideCustomView();
        assertEquals(dp(150), window().width);
        assertEquals(null, layer.getParent());
        assertEquals(View.GONE, view("Ll").getVisibility());
    }

    // ----- J16 menu -----

    @Test
    public void menuEntriesLoadPagesStartHelpAndSwitchThemes() throws Exception {
        startAfterNormalRun();
        View popup = view("PopUpMenu");
        // Each entry closes the popup after acting, so the menu is opened again before each tap.
        tap("MenuButton");
        assertEquals(View.VISIBLE, popup.getVisibility());
        tap("News");
        assertEquals("file:///android_asset/whats_new.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, popup.getVisibility());
        tap("MenuButton");
        tap("Support");
        assertEquals("file:///android_asset/support.html", shadowOf(web).getLastLoadedUrl());
        tap("MenuButton");
        tap("Cancel");
        assertEquals(View.GONE, popup.getVisibility());

        tap("MenuButton");
        tap("DarkTheme");
        // The dark theme paints both the bar and the buttons black and saves the choice in
        // UpdateTheme.
        assertEquals(0xFF000000, color(view("Ll")));
        assertEquals(0xFF000000, color(view("minimize")));
        assertTrue(app.getSharedPreferences("UpdateTheme", Context.MODE_PRIVATE).getBoolean("isDarkThemedRun", false));
        tap("MenuButton");
        // Only the theme not in use is offered: DarkTheme hides while dark is on, and OrigTheme
        // brings the red bar back.
        assertEquals(View.GONE, view("DarkTheme").getVisibility());
        tap("OrigTheme");
        assertEquals(0xFFFF0000, color(view("Ll")));
        assertEquals(View.VISIBLE, view("DarkTheme").getVisibility());
        assertFalse(app.getSharedPreferences("UpdateTheme", Context.MODE_PRIVATE).getBoolean("isDarkThemedRun", true));

        tap("MenuButton");
        tap("Tutorial");
        assertEquals(help.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Starting help shrinks the window to 1 × 1 px, leaving the screen to the help activity;
        // J19 gives it back.
        assertEquals(1, window().width);
        assertEquals(1, window().height);
    }

    // ----- J17 links -----

    @Test
    public void linksOpenMailSupportHelpOrLoadInTheWebView() throws Exception {
        startAfterNormalRun();
        WebViewClient c = client();
        // True means the WebView does not load the link itself; a mail link also drops the window
        // to half alpha and starts an activity for the address.
        assertTrue(c.shouldOverrideUrlLoading(web, "mailto:support@minimizer.example"));
        assertEquals(0.5f, rl.getAlpha(), 0f);
        assertMailInNewTask();

        // The notification gives the full window back before the next link is tried.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Links to the support and help hosts start those activities, and the window again shrinks
        // to 1 px wide.
        assertTrue(c.shouldOverrideUrlLoading(web, "https://YTm.support/"));
        assertEquals(support.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, window().width);

        assertTrue(c.shouldOverrideUrlLoading(web, "https://YTm.help/"));
        assertEquals(help.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Any other link is overridden too and loaded into the same WebView, so navigation stays
        // inside the overlay.
        assertTrue(c.shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=1"));
        assertEquals("https://m.youtube.com/watch?v=1", shadowOf(web).getLastLoadedUrl());

        // A host-lookup error replaces the page with the bundled error page.
        c.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://m.youtube.com/");
        assertEquals("file:///android_asset/custom_url_error.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mailLinkBelowApi23AlsoStartsInANewTask() throws Exception {
        // API 22 takes the mail branch for versions below 23, and the new-task flag must be there
        // too.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        startAfterNormalRun();
        assertTrue(client().shouldOverrideUrlLoading(web, "mailto:support@minimizer.example"));
        assertMailInNewTask();
    }

    /**
     * Pops the next started activity and checks that it carries the mail address as data and the
     * new-task flag.
     */
    private void assertMailInNewTask() {
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto:support@minimizer.example", mail.getDataString());
        // The service is no activity: without a new task Android refuses the start.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, mail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    // ----- J18 screen off and unlock -----

    @Test
    public void screenOffShrinksWindowAndUnlockRestoresIt() throws Exception {
        startAfterNormalRun();
        // The free service restores once the ad that AdManager loaded has closed.
        Robolectric.buildActivity(AdManager.class).setup();
        // Cleared so the next started service is the restart that the screen-off broadcast causes.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), restart.getComponent().getClassName());
        // The restart intent is replayed as start id 2, which handles screen off by shrinking the
        // window to 0 × 0.
        controller.withIntent(restart).startCommand(0, 2);
        assertEquals(0, window().width);
        assertEquals(0, window().height);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFullWindow();
    }

    // ----- J19 help finished -----

    @Test
    public void helpFinishedGivesFullWindowBack() throws Exception {
        startAfterNormalRun();
        tap("MenuButton");
        tap("Tutorial");
        // The help activity's completion broadcast, sent here directly without running the tour.
        app.sendBroadcast(new Intent("HelpBroadcaster"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFullWindow();
    }

    // ----- J20 close -----

    @Test
    @SuppressWarnings("removal")
    public void closeMarksNormalShutdownRemovesWindowAndEndsProcess() throws Exception {
        startAfterNormalRun();
        // The current manager is kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission lets the finally block swap the manager back.
            @Override public void checkPermission(Permission perm) { }
            // Any System.exit now throws instead, with the exit status in the message.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            view("close").performClick();
            // Reached only if the click returned without calling System.exit.
            fail("the process did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // These read what the service did before its exit call: the normal-shutdown flag written,
        // the window removed and the service stopped by itself.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ShutdownValue", false));
        assertFalse(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().contains(rl));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
