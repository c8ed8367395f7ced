/*
 * Shows a short toast, on the application context, saying the status directory is missing;
 * LoggedImageDirScanTask posts it when the listing is null or empty.
 */
package app.media.callbacks;

import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

public final class EmptyImageDirToastTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;

    @Override
    public final void run() { Toast.makeText(activity.getApplicationContext(), "Dir doest not exists", Toast.LENGTH_SHORT).show(); }

    public EmptyImageDirToastTask(ImageViewActivity_CytaVex activity) {
        this.activity = activity;
    }
}
