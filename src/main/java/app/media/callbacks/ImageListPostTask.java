/*
 * Adds one more handler hop. It posts an ImageAdapterSetupRunnable to activity.handler with the
 * same position and count, so that work runs later on the handler's thread instead of inside this
 * run.
 */
package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

public final class ImageListPostTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        activity.handler.post(new ImageAdapterSetupRunnable(activity, position, count));
    }

    public ImageListPostTask(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
