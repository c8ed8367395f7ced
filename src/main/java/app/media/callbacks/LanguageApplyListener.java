/*
 * Reads the code that LanguageChoiceListener left in activity.mSelectedLanguage, so that listener
 * must fire first for a new choice to take effect.
 */
package app.media.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GeneralSettingActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;

import app.statussaver.status.StatusFileUtils;

/**
 * Applies mSelectedLanguage and restarts from the home screen, so every screen is rebuilt in the
 * new locale.
 */
public class LanguageApplyListener implements DialogInterface.OnClickListener {

    public final GeneralSettingActivity_CytaVex activity;

    public LanguageApplyListener(GeneralSettingActivity_CytaVex activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatusFileUtils.setLocale(activity, activity.mSelectedLanguage);

        // The code is saved under this exact key, so any reader of the stored language must use
        // the same string.
        activity.preferencesEditor.putString("Locale.Helper.Selected.Language", activity.mSelectedLanguage).apply();

        try {
            Intent restartIntent = new Intent(activity, HomeActivity_CytaVex.class);
            activity.startActivity(restartIntent);
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity. The home activity just started sits above them and stays.
            activity.finishAffinity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
