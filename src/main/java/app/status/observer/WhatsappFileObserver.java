/*
 * Reacts to files written or moved into the watched status folder by calling
 * StatusObserverService_CytaVex.showStatusNotification with the file's path, followed by vibration
 * when enabled. Work is posted from the observer thread to the main looper. All settings and the
 * Context come from the service passed in, and startWatching() must be called before any event
 * arrives.
 */
package app.status.observer;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.statussaver.status.StatusFileUtils;

import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

public class WhatsappFileObserver extends FileObserver {

    public final StatusObserverService_CytaVex service;

    public WhatsappFileObserver(StatusObserverService_CytaVex service, String pathWhatsapp, int events) {
        super(pathWhatsapp, events);
        this.service=service;
    }

    @Override
    public void onEvent(int event, String path) {
        Log.d("MediaListenerService", "onEvent: "+event+"\n file="+path);
        // Each event posts its own Runnable, so a burst of events is handled one after another on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The event is compared by equality, so only a value exactly equal to one of these
                // constants passes, and only while notifications are enabled.
                if ((event == FileObserver.CREATE
                        || event == FileObserver.CLOSE_WRITE
                        || event == FileObserver.CREATE
                        || event == FileObserver.MOVED_TO) && service.preferences.isNotificationEnabled()) {
                    Log.d("TAG", "run: was saves");
                    Log.d("MediaListenerService", "File createobserverWhatsappd [" + service.whatsAppPath  + path + "]");
                    StatusObserverService_CytaVex.showStatusNotification(service,path);
                    // Nested in the notification branch, so disabling notifications also silences
                    // this.
                    if (service.preferences.isVibrationEnabled()){
                        StatusFileUtils.vibrate(service.getApplicationContext());
                    }
                }

            }
        });

    }

}
