/*
 * Points the image viewer at the shared AppPreferences.statusList, builds a fresh
 * ImagePagerAdapter over it, installs a NoopPageTransformer and opens the pager at
 * activity.imagePosition. Unlike AdapterRefreshRunnable, it replaces the adapter on every run. Any
 * exception is printed and the rest of the setup is skipped.
 */
package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import app.media.adapter.ImagePagerAdapter;
import app.status.pager.NoopPageTransformer;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;

public final class ImageAdapterSetupRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int count;
    public final int position;


    public ImageAdapterSetupRunnable(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }

    @Override
    public final void run() {
        try {


        // The old list is emptied unless it already is statusList, which it points at from here on,
        // so a change to either shows in both.
        if (activity.mediaItems != AppPreferences.statusList) activity.mediaItems.clear();
        activity.mediaItems = AppPreferences.statusList;
            // position and count pass to the adapter unchanged; the page shown is chosen by
            // imagePosition below.
            activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position, count);

            NoopPageTransformer noopPageTransformer = new NoopPageTransformer();
            activity.viewPager.setPageTransformer(true, noopPageTransformer);

        activity.viewPager.setAdapter(activity.imageAdapter);
        activity.viewPager.setCurrentItem(activity.imagePosition);
        // get throws IndexOutOfBoundsException when imagePosition lies outside mediaItems, and the
        // catch prints it; by then the adapter is already set.
        StatusItem statusItem = activity.mediaItems.get(activity.imagePosition);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
