/*
 * Runs the help activity's tour and checks that each of its 22 ShowcaseView steps sits centred on
 * its button. Finishing the tour must finish the activity and broadcast HelpBroadcaster. A
 * CloseHelp broadcast ends the tour early without that broadcast.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: the help tour. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * One entry per tour step, in order; repeated ids mean several steps point at the same button,
     * six on menu and seven on YTmenu.
     */
    private static final int[] STEPS = {
        R.id.back, R.id.minimize, R.id.ghost_mode, R.id.close,
        R.id.menu, R.id.menu, R.id.menu, R.id.menu, R.id.menu, R.id.menu,
        R.id.logo, R.id.search,
        R.id.YTmenu, R.id.YTmenu, R.id.YTmenu, R.id.YTmenu, R.id.YTmenu, R.id.YTmenu, R.id.YTmenu,
        R.id.home, R.id.trending, R.id.account,
    };

    /**
     * Idles a second so a delayed show can run, then scans the content children from the top of
     * the z-order down and returns the first ShowcaseView that is showing, or null when none is.
     */
    private static ShowcaseView showing(help activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof ShowcaseView && ((ShowcaseView) child).isShowing()) return (ShowcaseView) child;
        }
        return null;
    }

    @Test
    public void tourWalksTwentyTwoStepsOverTheirButtonsThenReportsAndFinishes() {
        help activity = Robolectric.buildActivity(help.class).setup().get();
        WebView page = activity.findViewById(R.id.help_view);
        assertEquals("file:///android_asset/help/help_home.html", shadowOf(page).getLastLoadedUrl());
        for (int step = 0; step < STEPS.length; step++) {
            ShowcaseView sv = showing(activity);
            assertNotNull("step " + (step + 1), sv);
            View button = activity.findViewById(STEPS[step]);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // The showcase centre must be the button's window position plus half its size; a
            // button at x 100 that is 45 wide gives 100 + 22 = 122, as integer division drops the
            // half.
            assertEquals("step " + (step + 1), at[0] + button.getWidth() / 2, sv.getShowcaseX());
            assertEquals("step " + (step + 1), at[1] + button.getHeight() / 2, sv.getShowcaseY());
            assertFalse(activity.isFinishing());
            // Hiding the current step lets the next one appear on the following showing call.
            sv.hide();
        }
        // The finish and the broadcast are checked only after a further second of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "HelpBroadcaster".equals(i.getAction())));
    }

    @Test
    public void closeHelpFinishesAtAnyStep() {
        help activity = Robolectric.buildActivity(help.class).setup().get();
        // Two steps are passed before the close, which shows that the broadcast works in the
        // middle of the tour.
        showing(activity).hide();
        showing(activity).hide();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CloseHelp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // No HelpBroadcaster here: that broadcast marks a completed tour, not a closed one.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "HelpBroadcaster".equals(i.getAction())));
    }
}
