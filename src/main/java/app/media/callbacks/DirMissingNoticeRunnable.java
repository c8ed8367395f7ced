package app.media.callbacks;

import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

/**
 * Tells the user the status directory is missing. The literal 0 is Toast.LENGTH_SHORT.
 */
public final class DirMissingNoticeRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;

    public DirMissingNoticeRunnable(ImageViewActivity_CytaVex activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        // Toast needs a Looper thread, so post this runnable to the main handler.
        Toast.makeText(this.activity.getApplicationContext(), "Dir doest not exists", 0).show();
    }
}
