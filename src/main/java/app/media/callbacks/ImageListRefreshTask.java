/*
 * Points the activity at the shared AppPreferences.statusList and always builds a new
 * ImagePagerAdapter over it, replacing any earlier one. It then sets the page transformer,
 * attaches the adapter and selects imagePosition. Exceptions are printed and not rethrown.
 */
package app.media.callbacks;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;
import app.status.pager.NoopPageTransformer;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

public final class ImageListRefreshTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        try {
            // This empties the old list object, unless it already is AppPreferences.statusList.
            if (activity.mediaItems != AppPreferences.statusList) activity.mediaItems.clear();
            activity.mediaItems = AppPreferences.statusList;
            activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position, count);
            // true asks ViewPager to draw pages in reverse order while the transformer is applied.
            activity.viewPager.setPageTransformer(true, new NoopPageTransformer());
            activity.viewPager.setAdapter(activity.imageAdapter);
            activity.viewPager.setCurrentItem(activity.imagePosition);
            // An imagePosition outside statusList throws here, after the pager is already set, and
            // the catch prints it.
            StatusItem item = activity.mediaItems.get(activity.imagePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageListRefreshTask(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
