/*
 * Stores two on/off settings, notification and vibration, in the private "myPrefs" store. It also
 * holds static values shared across the app: tree URIs, a relative status folder path, a status
 * list and three tag strings that the static block fixes when the class loads. Both getters return
 * false until a value is written.
 */
package app.statussaver.status;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class AppPreferences {
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public static Uri whatsappTreeUri, businessTreeUri;
    public static String statusFolderPath;
    public static List<StatusItem> statusList;

    public static String whatsappTag;
    public static String businessTag;
    public static String gbWhatsappTag;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    static {
        String storagePath = Environment.getExternalStorageDirectory() + File.separator + "MultipleStatusSaver";

        whatsappTag = "WIFF";
        businessTag = "BIFF";
        gbWhatsappTag = "GBIFF";

        // This path is relative to the external storage root. StatusFileUtils prepends that root
        // when it builds its media status directory.
        statusFolderPath = "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("isNotification", false);
    }

    public boolean isVibrationEnabled() {
        return prefs.getBoolean("isVibration", false);
    }

    public void setNotificationEnabled(boolean isNotification) {
        // Each call gets a fresh editor. apply updates the in-memory values at once and writes to
        // disk in the background, so isNotificationEnabled sees the new value right away.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isNotification", isNotification);
        prefsEditor.apply();

    }
}
