/*
 * Watches a folder given at construction. For each accepted event it hands the path to
 * StatusObserverService_CytaVex.showStatusNotification on the main thread, then vibrates if that
 * setting is enabled. The service instance supplies the preferences and the Context, and events
 * arrive only after startWatching() is called.
 */
package app.status.observer;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.statussaver.status.StatusFileUtils;

import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

public class WhatsappAltFileObserver extends FileObserver {

    public final StatusObserverService_CytaVex service;

    public WhatsappAltFileObserver(StatusObserverService_CytaVex service, String path, int events) {
        super(path, events);
        this.service=service;

    }

    @Override
    public void onEvent(int event, String path) {
        Log.d("MediaListenerService", "onEvent: "+event+"\n file="+path);
        // onEvent runs on the observer's own thread; posting to the main looper moves the
        // preference checks and the notification call onto the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run(){
                // Only an event exactly equal to a listed constant passes, and only while
                // notifications are enabled.
                if ((event == FileObserver.CREATE
                        || event == FileObserver.CLOSE_WRITE
                        || event == FileObserver.CREATE
                        || event == FileObserver.MOVED_TO) && service.preferences.isNotificationEnabled()){
                    Log.d("TAG", "run: was saves");
                    Log.d("MediaListenerService", "File createobserverWhatsappd [" + service.whatsAppPath  + path + "]");
                    // The relative path is passed unchanged, and building the notification is left
                    // to the service.
                    StatusObserverService_CytaVex.showStatusNotification(service,path);
                    if (service.preferences.isVibrationEnabled()){
                        StatusFileUtils.vibrate(service.getApplicationContext());
                    }

                }

            }
        });

    }

}
