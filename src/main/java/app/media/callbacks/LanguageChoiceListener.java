/*
 * Records which language the user picked in the settings list. The item index which, from 0 to 10,
 * is stored under "which_language" and turned into a language code in activity.mSelectedLanguage,
 * which LanguageApplyListener later applies and saves. Nothing changes the locale here. An index
 * outside 0 to 10 matches no case, so both the stored index and mSelectedLanguage stay as they
 * were.
 */
package app.media.callbacks;

import android.content.DialogInterface;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GeneralSettingActivity_CytaVex;


public class LanguageChoiceListener implements DialogInterface.OnClickListener {

    public final GeneralSettingActivity_CytaVex activity;

    public LanguageChoiceListener(GeneralSettingActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index follows the dialog's item order, so that list and these cases must stay
        // aligned; for example, index 3 must be the entry that stands for "de".
        switch (which) {
            case 0:
                // apply() writes the preference asynchronously, so the stored index may lag
                // mSelectedLanguage for a moment.
                activity.preferencesEditor.putInt("which_language", 0).apply();
                // Only the in-memory code is set here; LanguageApplyListener reads it when the
                // choice is confirmed.
                activity.mSelectedLanguage = "en";
                break;
            case 1:
                activity.preferencesEditor.putInt("which_language", 1).apply();
                activity.mSelectedLanguage = "fr";
                break;
            case 2:
                activity.preferencesEditor.putInt("which_language", 2).apply();
                activity.mSelectedLanguage = "es";
                break;
            case 3:
                activity.preferencesEditor.putInt("which_language", 3).apply();
                activity.mSelectedLanguage = "de";
                break;
            case 4:
                activity.preferencesEditor.putInt("which_language", 4).apply();
                activity.mSelectedLanguage = "ru";
                break;
            case 5:
                activity.preferencesEditor.putInt("which_language", 5).apply();
                activity.mSelectedLanguage = "it";
                break;
            case 6:
                activity.preferencesEditor.putInt("which_language", 6).apply();
                activity.mSelectedLanguage = "hi";
                break;
            case 7:
                activity.preferencesEditor.putInt("which_language", 7).apply();
                // "in" is the older ISO 639 code for Indonesian, the form java.util.Locale has
                // long used.
                activity.mSelectedLanguage = "in";
                break;
            case 8:
                activity.preferencesEditor.putInt("which_language", 8).apply();
                activity.mSelectedLanguage = "te";
                break;
            case 9:
                activity.preferencesEditor.putInt("which_language", 9).apply();
                activity.mSelectedLanguage = "ta";
                break;
            case 10:
                activity.preferencesEditor.putInt("which_language", 10).apply();
                activity.mSelectedLanguage = "ar";
                break;
        }
    }
}
