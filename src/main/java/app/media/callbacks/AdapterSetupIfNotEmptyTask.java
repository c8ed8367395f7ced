/*
 * Runs only when activity.mediaItems has at least one entry; with an empty list it does nothing.
 * On the first run it builds the ImagePagerAdapter, and on later runs it calls
 * notifyDataSetChanged() on the existing one. It then attaches the adapter to viewPager and moves
 * to activity.imagePosition. Any exception is printed and swallowed.
 */
package app.media.callbacks;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

public final class AdapterSetupIfNotEmptyTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        try {
            if (activity.mediaItems.size() > 0) {
                // position and count reach only the adapter constructor, so on later runs, when
                // the adapter already exists, their values are ignored.
                if (activity.imageAdapter == null)
                    activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position,  count);
                else
                    activity.imageAdapter.notifyDataSetChanged();

                activity.viewPager.setAdapter(activity.imageAdapter);
                activity.viewPager.setCurrentItem(activity.imagePosition);
                // If imagePosition is past the end of the list, get() throws here after the pager
                // has already been updated, and the catch below prints the exception.
                StatusItem item = activity.mediaItems.get(activity.imagePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdapterSetupIfNotEmptyTask(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
