/*
 * Opens the private "settings_prefs" store and creates a single editor at construction. Values put
 * through settingsEditor persist only after apply or commit.
 */
package app.statussaver.status;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPreferences {
    public final SharedPreferences.Editor settingsEditor;
    public final SharedPreferences settingsPrefs;

    public SettingsPreferences(Context context) {
        settingsPrefs = context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE);
        settingsEditor = settingsPrefs.edit();
    }
}
