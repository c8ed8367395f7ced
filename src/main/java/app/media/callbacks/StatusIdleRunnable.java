/*
 * A shared Runnable, reached through instance, whose run does nothing.
 */
package app.media.callbacks;

public final class StatusIdleRunnable implements Runnable
{
     public static final StatusIdleRunnable instance;

     public final void run() {
     }

     static {
          instance = new StatusIdleRunnable();
     }
}
