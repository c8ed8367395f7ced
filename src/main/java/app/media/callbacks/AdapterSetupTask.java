/*
 * Unlike AdapterSetupIfNotEmptyTask, it does not check for an empty list. With no items,
 * setAdapter and setCurrentItem still run before get() throws, and the catch prints the exception.
 */
package app.media.callbacks;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

/**
 * Builds the pager adapter on the first run and calls notifyDataSetChanged() on it on later runs, then shows the page
 * at imagePosition.
 */
public final class AdapterSetupTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        try {
            // The position and count fields matter only when the adapter is created. Once
            // imageAdapter is set, later runs ignore them.
            if (activity.imageAdapter == null)
                activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position, count);
            else
                activity.imageAdapter.notifyDataSetChanged();

            activity.viewPager.setAdapter(activity.imageAdapter);
            activity.viewPager.setCurrentItem(activity.imagePosition);
            // The item is read after the pager update, so an out-of-range imagePosition throws
            // only once the pager shows the new page.
            StatusItem item = activity.mediaItems.get(activity.imagePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdapterSetupTask(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
