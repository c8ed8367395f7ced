/*
 * A shared Runnable, reached through instance, whose run does nothing; LoadStatusFilesRunnable
 * posts it when no files are found.
 */
package app.media.callbacks;

public final class ImageIdleRunnable implements Runnable
{
     public static final ImageIdleRunnable instance;

     public final void run() {
     }

     static {
          instance = new ImageIdleRunnable();
     }
}
