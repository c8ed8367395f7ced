/*
 * Shows the saved images in the activity's pager. The first run builds an ImagePagerAdapter over
 * activity.mediaItems, and later runs notify the stored adapter. Each run then sets the adapter on
 * the pager and selects activity.position, and any exception is only logged.
 */
package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

import androidx.viewpager.widget.PagerAdapter;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

public final class ImagePagerUpdater implements Runnable
{
     public final SavedImageViewActivity_CytaVex activity;
     public final int pageIndex;
     public final int pageCount;

     public final void run() {
          final SavedImageViewActivity_CytaVex activity = this.activity;
          final int currentItem = this.pageIndex;
          final int pageCount = this.pageCount;
          try {
               // The adapter is kept on the activity, so pageIndex and pageCount reach it only on
               // the run that creates it.
               final PagerAdapter adapter = activity.imageAdapter;
               if (adapter == null) {
                    activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, currentItem, pageCount);
               }
               else {
                    adapter.notifyDataSetChanged();
               }
               activity.pager.setAdapter(activity.imageAdapter);
               // Selects activity.position, not pageIndex; a position outside mediaItems makes the
               // get below throw, and that is caught and logged.
               activity.pager.setCurrentItem(activity.position);
               final StatusItem statusItem =  activity.mediaItems.get(activity.position);
          }
          catch (final Exception ex) {
               ex.printStackTrace();
          }
     }

     public ImagePagerUpdater(final SavedImageViewActivity_CytaVex activity, final int pageIndex, final int pageCount) {
          super();
          this.activity = activity;
          this.pageIndex = pageIndex;
          this.pageCount = pageCount;
     }
}
