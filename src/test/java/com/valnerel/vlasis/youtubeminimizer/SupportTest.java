/*
 * Checks the support activity: on setup it starts a chooser around an e-mail send intent that
 * carries a fixed address, a subject with version text and a body with device details, then
 * finishes. When no app can take that intent, it shows the noEmailApp toast instead and still
 * finishes.
 */
package com.valnerel.vlasis.youtubeminimizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: the support e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void opensEmailChooserWithDeviceDetailsAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume; the chooser is started during them, so
        // getNextStartedActivity sees it.
        support activity = Robolectric.buildActivity(support.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@minimizer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The version text is a literal and must match exactly what the activity appends to the
        // subject.
        assertEquals(app.getString(R.string.requestSupport) + "4.76.48", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The Android version and SDK must open the body, while model and brand only need to
        // appear somewhere in it.
        assertTrue(body, body.startsWith(app.getString(R.string.androidVersion) + Build.VERSION.RELEASE
                + app.getString(R.string.sdk) + Build.VERSION.SDK_INT));
        assertTrue(body, body.contains(app.getString(R.string.model) + Build.MODEL));
        assertTrue(body, body.contains(app.getString(R.string.brand) + Build.BRAND));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAppToTakeItShowsNoEmailAppToast() {
        Application app = RuntimeEnvironment.getApplication();
        // With checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which the activity must catch to show the toast and finish.
        shadowOf(app).checkActivities(true);
        support activity = Robolectric.buildActivity(support.class).setup().get();
        assertEquals(app.getString(R.string.noEmailApp), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
