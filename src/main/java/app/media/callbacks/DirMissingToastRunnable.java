/*
 * When run, shows a short toast with a fixed message through the image viewer's application
 * context.
 */
package app.media.callbacks;

import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

/**
 * Tells the user the status directory is missing.
 */
public final class DirMissingToastRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;

    public DirMissingToastRunnable(ImageViewActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Toast.makeText needs a thread with a Looper, so run this on the main thread, for example
        // through a Handler.
        Toast.makeText(this.activity.getApplicationContext(), "Dir doest not exists", Toast.LENGTH_SHORT).show();
    }
}
