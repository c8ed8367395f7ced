package app.media.callbacks;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

/**
 * Saved-images counterpart of AdapterSetupTask: creates imageAdapter on the first run, otherwise
 * calls notifyDataSetChanged() on it, then shows position.
 */
public final class SavedImageAdapterSetupTask implements Runnable {
    public final SavedImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        SavedImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        // A bad position makes get() throw after the pager is already updated; the exception
        // is printed and ignored.
        try {
            if (activity.imageAdapter == null)
                activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position, count);
            else
                activity.imageAdapter.notifyDataSetChanged();

            activity.pager.setAdapter(activity.imageAdapter);
            activity.pager.setCurrentItem(activity.position);
            StatusItem item = activity.mediaItems.get(activity.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SavedImageAdapterSetupTask(SavedImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
