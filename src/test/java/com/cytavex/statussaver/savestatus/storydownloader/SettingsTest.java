/*
 * Walks to the settings screen the way a user does: launch, wait out the splash, follow to home
 * and tap its Settings card. The tests check four things. The language dialog stores the index and
 * code in myPrefs and returns to home in that language. The notification row flips isNotification
 * and starts or stops the observer service. The vibration row flips isVibration, and the
 * disclaimer dialog ignores back. Tick state is read from the drawable resource an ImageView was
 * made from, and new screens read the same myPrefs file, so stored flags show up again. The
 * default locale is reset to US after each test, so a language picked in one test does not leak
 * into the next.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GeneralSettingActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen: language, notifications, vibration and disclaimer rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    /** Launches the app as a user does, waits out the splash and opens Settings from the home card. */
    private static Activity[] homeThenSettings() {
        // launch() starts the app's entry activity. Three seconds of looper time covers the splash
        // delay before it starts home.
        Activity splash = AppHost.launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity home = AppHost.follow(splash);
        home.findViewById(R.id.relSettings).performClick();
        // Returns home and the settings activity it started, in that order.
        return new Activity[]{home, AppHost.follow(home)};
    }

    private static String settingsCardText(Activity home) {
        // The card's first child is its label, so its text shows the language in effect.
        return ((TextView) ((ViewGroup) home.findViewById(R.id.relSettings)).getChildAt(0)).getText().toString();
    }

    private static AlertDialog openLanguageDialog(Activity settings) {
        settings.findViewById(R.id.linLanguage).performClick();
        // The language picker is a single-choice AlertDialog, so the latest dialog is cast to one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static int tick(Activity settings, int id) {
        // getCreatedFromResId tells the tick and no-tick images apart by their resource id.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedLanguageIsStoredAppliedAndKeptOnNextLaunch() {
        Activity settings = homeThenSettings()[1];
        assertEquals(GeneralSettingActivity_CytaVex.class, settings.getClass());

        AlertDialog dialog = openLanguageDialog(settings);
        // Eleven languages, with index 0 checked when nothing has been stored.
        assertEquals(11, dialog.getListView().getCount());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Picking index 1 stores which_language=1 and the code fr.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued work so the return to home has been posted before the checks.
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = settings.getSharedPreferences("myPrefs", 0);
        assertEquals(1, prefs.getInt("which_language", -1));
        assertEquals("fr", prefs.getString("Locale.Helper.Selected.Language", null));
        // Settings finishes and starts home, whose Settings card now reads Paramètres.
        assertTrue(settings.isFinishing());
        Activity home = AppHost.follow(settings);
        assertEquals(HomeActivity_CytaVex.class, home.getClass());
        assertEquals("Paramètres", settingsCardText(home));

        // Next launch: the splash applies the stored language, the dialog shows it checked, and
        // Select without a new pick keeps it.
        Locale.setDefault(Locale.US);
        // The default locale and the resource qualifiers are both reset to US English. A direct
        // start of home, which skips the splash, then shows English, while launching through the
        // splash shows French again.
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals("Settings", settingsCardText(AppHost.start(new Intent(settings, HomeActivity_CytaVex.class))));
        Activity[] again = homeThenSettings();
        assertEquals("Paramètres", settingsCardText(again[0]));
        dialog = openLanguageDialog(again[1]);
        // The dialog checks the stored index 1.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Select with no new pick keeps fr instead of falling back to index 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("fr", prefs.getString("Locale.Helper.Selected.Language", null));
        assertEquals("Paramètres", settingsCardText(AppHost.follow(again[1])));
    }

    @Test
    public void notificationRowStartsAndStopsObserverService() {
        Activity settings = homeThenSettings()[1];
        // Notifications start unticked.
        assertEquals(R.drawable.no_tick_image, tick(settings, R.id.cbPhotoNotification));

        settings.findViewById(R.id.linNotification).performClick();
        assertEquals(R.drawable.notify_tick_img, tick(settings, R.id.cbPhotoNotification));
        SharedPreferences prefs = settings.getSharedPreferences("myPrefs", 0);
        assertTrue(prefs.getBoolean("isNotification", false));
        // Turning notifications on records a start of the observer service, whose intent is reused
        // below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatusObserverService_CytaVex.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so one is built from the
        // recorded intent to read its foreground notification.
        StatusObserverService_CytaVex service = Robolectric.buildService(StatusObserverService_CytaVex.class, started)
                .create().startCommand(0, 1).get();
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertNotNull(running);
        assertEquals("Notification service running...", shadowOf(running).getContentText().toString());
        // Tapping the running notification opens home.
        assertEquals(HomeActivity_CytaVex.class.getName(),
                shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());

        // A new screen shows the stored flag; turning it off stops the service.
        settings = AppHost.start(new Intent(settings, GeneralSettingActivity_CytaVex.class));
        assertEquals(R.drawable.notify_tick_img, tick(settings, R.id.cbPhotoNotification));
        settings.findViewById(R.id.linNotification).performClick();
        assertEquals(R.drawable.no_tick_image, tick(settings, R.id.cbPhotoNotification));
        assertFalse(prefs.getBoolean("isNotification", true));
        // Turning notifications off records a stop of the same service and no new start.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(StatusObserverService_CytaVex.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void vibrationRowFlipsItsFlag() {
        Activity settings = homeThenSettings()[1];
        SharedPreferences prefs = settings.getSharedPreferences("myPrefs", 0);
        // Vibration also starts unticked. Each click flips the preference and the icon, and a new
        // screen reads back the stored value.
        assertEquals(R.drawable.no_tick_image, tick(settings, R.id.cbPhotoVibration));

        settings.findViewById(R.id.linVibrator).performClick();
        assertEquals(R.drawable.notify_tick_img, tick(settings, R.id.cbPhotoVibration));
        assertTrue(prefs.getBoolean("isVibration", false));
        settings = AppHost.start(new Intent(settings, GeneralSettingActivity_CytaVex.class));
        assertEquals(R.drawable.notify_tick_img, tick(settings, R.id.cbPhotoVibration));

        settings.findViewById(R.id.linVibrator).performClick();
        assertEquals(R.drawable.no_tick_image, tick(settings, R.id.cbPhotoVibration));
        assertFalse(prefs.getBoolean("isVibration", true));
    }

    @Test
    public void disclaimerClosesOnlyByOkAndBackLeavesTheScreen() {
        Activity settings = homeThenSettings()[1];
        settings.findViewById(R.id.linDisclaimer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The disclaimer text sits at index 1 in the same parent as the OK button.
        assertEquals(settings.getString(R.string.label_disclaimer_text),
                ((TextView) ((ViewGroup) dialog.findViewById(R.id.ok_txt).getParent()).getChildAt(1)).getText().toString());

        // Back leaves the dialog showing, and only OK closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_txt).performClick();
        assertFalse(dialog.isShowing());

        // The go-back row finishes the settings screen.
        settings.findViewById(R.id.relGoBack).performClick();
        assertTrue(settings.isFinishing());
    }
}
