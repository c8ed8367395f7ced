/*
 * Lets the user toggle notification and vibration flags, pick a language and read a disclaimer.
 * onCreate binds the views, reads the stored language from the "myPrefs" store and paints each
 * tick image from AppPreferences. The two toggle rows go to the shared onClick, which flips the
 * flag and swaps the image together so they stay in step. The language and disclaimer rows open
 * dialogs whose button handlers are separate listener classes handed this activity, and the
 * language dialog is kept in a field once built.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.callbacks.LanguageApplyListener;
import app.media.callbacks.LanguageChoiceListener;
import app.media.callbacks.SettingsDialogDismissListener;
import app.statussaver.status.AppPreferences;

import com.cytavex.statussaver.savestatus.storydownloader.R;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

/**
 * Settings screen. The tick images mirror the notification and vibration flags in AppPreferences,
 * and each row click flips its flag. Turning notifications on or off also starts or stops
 * StatusObserverService_CytaVex.
 */
public class GeneralSettingActivity_CytaVex extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout disclaimerLayout;
    public AlertDialog languageDialog;
    public LinearLayout languageLayout;
    /**
     * Holds "en" only until onCreate overwrites it with the stored value, which itself defaults to
     * "en".
     */
    public String mSelectedLanguage = "en";
    public ImageView notificationTick;
    public LinearLayout notificationLayout;
    public RelativeLayout goBackLayout;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AppPreferences settingsPrefs;
    public ImageView vibrationTick;
    public LinearLayout vibratorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skies_general_settings);
        this.settingsPrefs = new AppPreferences(this);
        this.goBackLayout = (RelativeLayout) findViewById(R.id.relGoBack);
        this.languageLayout = (LinearLayout) findViewById(R.id.linLanguage);
        this.notificationTick = (ImageView) findViewById(R.id.cbPhotoNotification);
        this.vibrationTick = (ImageView) findViewById(R.id.cbPhotoVibration);
        this.notificationLayout = (LinearLayout) findViewById(R.id.linNotification);
        this.vibratorLayout = (LinearLayout) findViewById(R.id.linVibrator);
        this.disclaimerLayout = (LinearLayout) findViewById(R.id.linDisclaimer);


        this.notificationLayout.setOnClickListener(this);
        this.vibratorLayout.setOnClickListener(this);
        // A separate "myPrefs" store, read directly here for the language keys, sits beside the
        // AppPreferences object used for the toggles; its editor is created once and kept in a
        // field.
        this.preferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
        // Select without a new pick keeps the stored language, the one the dialog shows checked.
        this.mSelectedLanguage = this.preferences.getString("Locale.Helper.Selected.Language", "en");
        // The back row finishes the activity and then also dispatches a back press.
        this.goBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSettingActivity_CytaVex.this.finish();
                GeneralSettingActivity_CytaVex.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        this.languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSettingActivity_CytaVex activity = GeneralSettingActivity_CytaVex.this;
                // The order of these names fixes the index the single-choice list reports: index 0
                // is English and index 10 is Arabic.
                String[] languages = {"English", "French", "Espanol", "German", "Russian", "Italian", "Hindi", "Indonesian",
                        "Telugu", "Tamil", "Arabic"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Select Language");
                // The checked row comes from the int "which_language", so with nothing saved it
                // opens on 0, English.
                builder.setSingleChoiceItems(languages, activity.preferences.getInt("which_language", 0),
                        new LanguageChoiceListener(activity));
                builder.setPositiveButton("Select", new LanguageApplyListener(activity));
                (activity.languageDialog = builder.create()).setCancelable(true);
                activity.languageDialog.show();
            }
        });
        this.disclaimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSettingActivity_CytaVex activity = GeneralSettingActivity_CytaVex.this;
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.custom_skies_dialog_disclmer);
                // Not cancelable, so back presses and outside taps leave it open; the ok text's
                // listener is handed the dialog itself.
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.ok_txt))
                        .setOnClickListener(new SettingsDialogDismissListener(activity, dialog));
                dialog.show();
            }
        });
        // Paints both ticks from the saved flags so the screen opens matching them; onClick then
        // changes image and flag together.
        if (this.settingsPrefs.isNotificationEnabled()) {
            this.notificationTick.setImageResource(R.drawable.notify_tick_img);
        } else {
            this.notificationTick.setImageResource(R.drawable.no_tick_image);
        }
        if (this.settingsPrefs.isVibrationEnabled()) {
            this.vibrationTick.setImageResource(R.drawable.notify_tick_img);
        } else {
            this.vibrationTick.setImageResource(R.drawable.no_tick_image);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the notification and vibration rows are registered with this listener, so any other
        // id falls through with no effect.
        int id = view.getId();
        if (id == R.id.linNotification) {
            // Turning off sets the image and flag first, stops the service, and returns so the
            // start branch below never runs.
            if (this.settingsPrefs.isNotificationEnabled()) {
                this.notificationTick.setImageResource(R.drawable.no_tick_image);
                this.settingsPrefs.setNotificationEnabled(false);
                stopService(new Intent(this, StatusObserverService_CytaVex.class));
                return;
            }
            this.notificationTick.setImageResource(R.drawable.notify_tick_img);
            this.settingsPrefs.setNotificationEnabled(true);
            // On API 26 and above the service is started with startForegroundService; older
            // versions use plain startService.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(new Intent(this, StatusObserverService_CytaVex.class));
            } else {
                startService(new Intent(this, StatusObserverService_CytaVex.class));
            }
        } else if (id == R.id.linVibrator) {
            if (this.settingsPrefs.isVibrationEnabled()) {
                this.vibrationTick.setImageResource(R.drawable.no_tick_image);
                // Vibration is written straight to the "isVibration" key on AppPreferences' own
                // prefs, through a fresh editor stored in its prefsEditor field rather than
                // through a setter.
                this.settingsPrefs.prefsEditor = this.settingsPrefs.prefs.edit();
                this.settingsPrefs.prefsEditor.putBoolean("isVibration", false);
            } else {
                this.vibrationTick.setImageResource(R.drawable.notify_tick_img);
                this.settingsPrefs.prefsEditor = this.settingsPrefs.prefs.edit();
                this.settingsPrefs.prefsEditor.putBoolean("isVibration", true);
            }
            // One apply commits whichever branch ran; apply writes asynchronously and returns at
            // once.
            this.settingsPrefs.prefsEditor.apply();
        }
    }
}
