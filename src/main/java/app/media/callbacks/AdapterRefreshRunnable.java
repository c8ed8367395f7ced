/*
 * Attaches the image viewer's pager adapter to its view pager and opens the page at
 * activity.imagePosition. The first run builds the adapter and later runs only refresh it. Any
 * exception is printed and the run ends.
 */
package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

public final class AdapterRefreshRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int count;
    public final int position;

    public AdapterRefreshRunnable(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }

    @Override
    public final void run() {
        try {
            // position and count only reach a newly built adapter; a reused adapter keeps the
            // values it was built with.
            if (activity.imageAdapter == null) {
                activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position, count);
            } else {
                activity.imageAdapter.notifyDataSetChanged();
            }
        activity.viewPager.setAdapter(activity.imageAdapter);
        activity.viewPager.setCurrentItem(activity.imagePosition);
        StatusItem statusItem = activity.mediaItems.get(activity.imagePosition);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
