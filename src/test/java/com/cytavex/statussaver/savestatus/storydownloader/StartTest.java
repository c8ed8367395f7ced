/*
 * Launches the app through its launcher entry, lets three seconds of main-looper time pass on the
 * splash screen, then follows the activity the splash started, checking that the splash is
 * finishing and that the home screen shows its four cards.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SplashActivity_CytaVex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does and lands on the home screen: the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLandsOnHomeScreenWithFourCards() {
        // The first activity must be the splash; the home screen appears only after looper time
        // passes and the started activity is followed.
        Activity splash = AppHost.launch();
        assertEquals(SplashActivity_CytaVex.class, splash.getClass());

        // Three seconds of main-looper time lets any work the splash posted with a delay run, so
        // it has asked for the next activity before follow is called.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Activity home = AppHost.follow(splash);

        assertEquals(HomeActivity_CytaVex.class, home.getClass());
        assertTrue(splash.isFinishing());
        // isShown is checked besides VISIBLE because a view can be VISIBLE itself yet hidden by a
        // parent.
        for (int card : new int[]{R.id.relWappCard, R.id.relBSCard, R.id.relGBCard, R.id.relSettings}) {
            assertEquals(View.VISIBLE, home.findViewById(card).getVisibility());
            assertTrue(home.findViewById(card).isShown());
        }
    }
}
