package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

public final class ImageIdleRunnable implements Runnable
{
     /**
      * Shared instance that LoadStatusFilesRunnable posts when the saved folder is missing or
      * empty.
      */
     public static final ImageIdleRunnable instance;

     public final void run() {
          // Only reads the activity's static state; nothing else happens here.
          final int state = SavedImageViewActivity_CytaVex.DEFAULT_PAGE;
     }

     static {
          instance = new ImageIdleRunnable();
     }
}
