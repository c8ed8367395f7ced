package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import app.media.adapter.ImagePagerAdapter;
import app.status.pager.NoopPageListener;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;

/**
 * Points the pager at AppPreferences.statusList and opens it at imagePosition. Any exception, such
 * as an imagePosition outside the list, is only logged.
 */
public final class ImageAdapterSetupRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int count;
    public final int position;


    public ImageAdapterSetupRunnable(ImageViewActivity_CytaVex activity2, int position2, int count2) {
        this.activity = activity2;
        this.position = position2;
        this.count = count2;
    }

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity2 = this.activity;
        int position2 = this.position;
        int count2 = this.count;
        try {


        // The old list is emptied unless it already is statusList, which it points at from here on,
        // so a change to either shows in both.
        if (activity2.mediaItems != AppPreferences.statusList) activity2.mediaItems.clear();
        activity2.mediaItems = AppPreferences.statusList;
            activity2.imageAdapter = new ImagePagerAdapter(activity2, activity2.mediaItems, position2, count2);

            NoopPageListener noopPageListener = new NoopPageListener();
            activity2.viewPager.setPageTransformer(true, noopPageListener);

        activity2.viewPager.setAdapter(activity2.imageAdapter);
        // The opening page comes from imagePosition; position and count go only to the adapter.
        activity2.viewPager.setCurrentItem(activity2.imagePosition);
        StatusItem statusItem = activity2.mediaItems.get(activity2.imagePosition);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
