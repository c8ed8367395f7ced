/*
 * Checks the app's entry path and home screen under Robolectric. The splash applies the saved
 * language and hands over to home after 3 seconds. The home cards and drawer entries start their
 * screens or links, and leaving asks for confirmation. Settings are written to the myPrefs
 * preferences before launch so the splash and home can read them while starting. home() is also
 * the way in for ChatAndWebTest, and frames() advances the drawer's slide by hand before its open
 * state is asserted.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.DirectChatActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GeneralSettingActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SplashActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppWebActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.statussaver.status.StatusFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launch, home cards, drawer, exit and the home screen's upkeep. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void myPrefs(String key, Object value) {
        // Commits synchronously, so the value is stored before the app launches. Booleans go
        // through putBoolean and anything else is cast to String, so any other type throws
        // ClassCastException.
        android.content.SharedPreferences.Editor e = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
        e.commit();
    }

    /** Launches the app and lets the splash's 3 s pass: the home screen as the user reaches it. */
    static HomeActivity_CytaVex home() {
        Activity splash = AppHost.launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The cast relies on the splash having started home once the 3 seconds have passed.
        return (HomeActivity_CytaVex) AppHost.follow(splash);
    }

    private static void assertOpened(Activity from, Class<?> type) {
        // Each call consumes the next started intent, so repeated calls check the starts in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private static void pressBack(Activity activity) {
        // A full down and up pair is sent, because the platform's default back handling fires on
        // key up; idling then runs whatever the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Lets the drawer's slide run, as the screen's frames would: Robolectric draws nothing by itself. */
    private static void frames(DrawerLayout drawer) {
        // 60 steps of 16 ms, about 960 ms in all. computeScroll after each step advances the
        // drawer's scroller as it would between real frames.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void launchAppliesSavedLanguageAndOpensHomeAfterThreeSeconds() {
        myPrefs("Locale.Helper.Selected.Language", "fr");
        Activity splash = AppHost.launch();

        assertEquals(SplashActivity_CytaVex.class, splash.getClass());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // At 2900 ms nothing has started yet. The further 100 ms reaches the 3-second mark, when
        // home starts and the splash finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Activity home = AppHost.follow(splash);
        assertEquals(HomeActivity_CytaVex.class, home.getClass());
        assertTrue(splash.isFinishing());
        // The saved "fr" is applied to home's configuration, so its strings come from the French
        // resources.
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Vidéos", home.getString(R.string.txtVid));
    }

    @Test
    public void unknownLanguageGivesEnglishAndRemovedAdsOpenHomeAtOnce() {
        // The device locale is set to German, as the German gallery string shows. Even so, the
        // unknown saved code "xx" falls back to English rather than to the device language.
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("Galerie", app().getString(R.string.txtGall));
        myPrefs("Locale.Helper.Selected.Language", "xx");
        myPrefs("ss_remove_ads", true);
        Activity splash = AppHost.launch();

        // With ads removed, the splash does not wait: it has already finished by the time launch
        // returns.
        assertTrue(splash.isFinishing());
        Activity home = AppHost.follow(splash);
        assertEquals(HomeActivity_CytaVex.class, home.getClass());
        assertEquals("en", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Gallery", home.getString(R.string.txtGall));
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        HomeActivity_CytaVex home = home();
        // Parallel arrays: card i must open screen i. A true result from performClick shows each
        // card has a click listener.
        int[] cards = {R.id.relWappCard, R.id.relBSCard, R.id.relGBCard, R.id.relSettings};
        Class<?>[] screens = {WhatsAppActivity_CytaVex.class, BusinessActivity_CytaVex.class,
                GBActivity_CytaVex.class, GeneralSettingActivity_CytaVex.class};
        for (int i = 0; i < cards.length; i++) {
            assertTrue(home.findViewById(cards[i]).performClick());
            assertOpened(home, screens[i]);
        }
    }

    @Test
    public void drawerButtonTogglesDrawerAndEntriesOpenTheirTargets() {
        HomeActivity_CytaVex home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View button = home.findViewById(R.id.drawerbtn);

        button.performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        button.performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));

        int[] entries = {R.id.relWappDirectChat, R.id.relWhatsappWeb, R.id.rateus, R.id.moreapps, R.id.pivacypolicy};
        // A target is either a screen class, checked against the started component, or a link
        // string, checked against an ACTION_VIEW intent's data; instanceof picks which check
        // applies. The store link ends with the app's own package name.
        Object[] targets = {DirectChatActivity_CytaVex.class, WhatsAppWebActivity_CytaVex.class,
                "https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                "https://play.google.com/store/apps/developer?id=Example+Studio",
                "https://studio-policy.example/privacy-policy.html"};
        for (int i = 0; i < entries.length; i++) {
            // Every entry closes the drawer after its click, so the button reopens it at the start
            // of each round.
            button.performClick();
            frames(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            assertTrue(home.findViewById(entries[i]).performClick());
            frames(drawer);
            assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
            if (targets[i] instanceof Class) {
                assertOpened(home, (Class<?>) targets[i]);
            } else {
                Intent view = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(targets[i], view.getDataString());
            }
        }
    }

    @Test
    public void backOrQuitAsksBeforeLeaving() {
        HomeActivity_CytaVex home = home();

        pressBack(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog cannot be dismissed with back or an outside touch; No closes it and home
        // stays open.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.Dialog_No).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.drawerbtn).performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The quit entry closes the drawer and shows the same confirmation, and Yes finishes home.
        home.findViewById(R.id.quiteapp).performClick();
        frames(drawer);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
        dialog.findViewById(R.id.Dialog_Yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void resumeSetsDownloadFoldersAndStartsObserverWhenNotificationsAreOn() {
        // Clearing the static folders first makes the assertions show that this launch set them.
        StatusFileUtils.customDownloadDir = StatusFileUtils.businessDownloadDir = StatusFileUtils.gbDownloadDir = null;
        myPrefs("isNotification", true);
        HomeActivity_CytaVex home = home();

        String root = AppHost.EXTERNAL_STORAGE.getPath() + File.separator + "Whatsapp Statuses";
        assertEquals(root, StatusFileUtils.customDownloadDir);
        assertEquals(root + "/BusinessWhatsapp", StatusFileUtils.businessDownloadDir);
        assertEquals(root + "/GBWhatsapp", StatusFileUtils.gbDownloadDir);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(StatusObserverService_CytaVex.class.getName(), service.getComponent().getClassName());
        // Exactly one service start is recorded: a second read finds none.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void observerIsNotStartedWhenOffOrAlreadyRunning() {
        home();
        // Without the notification preference, no observer service is started.
        assertNull(shadowOf(app()).getNextStartedService());

        myPrefs("isNotification", true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), StatusObserverService_CytaVex.class);
        // The shadow activity manager reports the observer as already running, so even with
        // notifications on, the second launch starts no service.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        home();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
