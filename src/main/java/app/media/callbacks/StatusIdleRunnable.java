package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

public final class StatusIdleRunnable implements Runnable
{
     /**
      * One shared instance, created when the class loads, so callers post it without allocating.
      */
     public static final StatusIdleRunnable instance;

     public final void run() {
          // Only reads the activity's static state; nothing else happens here.
          final int state = SavedImageViewActivity_CytaVex.DEFAULT_PAGE;
     }

     static {
          instance = new StatusIdleRunnable();
     }
}
