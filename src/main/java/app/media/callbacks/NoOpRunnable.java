/*
 * A shared runnable that does nothing, posted where no follow-up work is wanted.
 */
package app.media.callbacks;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
