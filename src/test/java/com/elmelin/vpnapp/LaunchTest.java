/*
 * Robolectric tests of the launch path through SplashActivity, GuideActivity and HomeActivity.
 * Each test checks which activity the screen starts and whether it finishes. The first_launch
 * preference picks the splash branch. When it is absent, the splash shows for about two seconds,
 * stores "1" and opens the guide. When it is "1", Home opens at once. Each next intent is read
 * from the activity's shadow.
 */
package com.elmelin.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsSplashThenOpensGuideAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView title = splash.findViewById(R.id.title_sp);
        TextView appName = splash.findViewById(R.id.app_name);
        // Both text views must use a custom font, and the two fonts must differ.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertNotEquals(Typeface.DEFAULT, appName.getTypeface());
        assertNotEquals(title.getTypeface(), appName.getTypeface());
        assertEquals("version : 1.17", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // Nothing may start before the delay has run.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 2100 ms moves the paused main looper just past the two-second delay, so the delayed step
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(splash).getString("first_launch", ""));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensHomeAtOnce() {
        // commit writes synchronously, so the flag is stored before the splash reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("first_launch", "1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The clock is not advanced here, so Home must be started during setup itself.
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideLeadsToHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeOpensPaymentAndTicketScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_subscribe).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_ticket).performClick();
        // getNextStartedActivity removes the intent it returns, so this read sees only the ticket
        // screen.
        assertEquals(TicketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
