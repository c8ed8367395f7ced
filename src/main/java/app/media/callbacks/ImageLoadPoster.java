/*
 * Posts an ImageListRefreshTask with the same position and count to activity.handler, so the list
 * refresh runs on the handler's thread after the current work.
 */
package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

public final class ImageLoadPoster implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;
        activity.handler.post(new ImageListRefreshTask(activity, position, count));
    }

    public ImageLoadPoster(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
