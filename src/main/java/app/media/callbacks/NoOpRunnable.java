package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

/**
 * One shared stateless instance, posted by SavedImageDirScanTask when the saved folder lists no
 * files.
 */
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        // Only reads a static field; nothing else happens.
        int i = SavedImageViewActivity_CytaVex.DEFAULT_PAGE;
    }
}
