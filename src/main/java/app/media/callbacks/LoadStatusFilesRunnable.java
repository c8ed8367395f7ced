/*
 * Rebuilds activity.mediaItems from the image files in activity.savedFile in sorted order. It then
 * posts SavedImageAdapterRefreshTask to activity.handler, so the adapter refresh runs on the
 * handler's thread. When the folder yields no files, it posts ImageIdleRunnable.instance and
 * leaves mediaItems as it was.
 */
package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

import app.statussaver.status.StatusItem;

import java.io.File;
import java.util.Arrays;

public final class LoadStatusFilesRunnable implements Runnable
{
     public final SavedImageViewActivity_CytaVex activity;
     public final int pageIndex;
     public final int pageCount;

     public final void run() {
          final SavedImageViewActivity_CytaVex activity = this.activity;
          final int currentItem = this.pageIndex;
          final int pageCount = this.pageCount;
          final File[] listFiles = activity.savedFile.listFiles();
          // listFiles returns null when savedFile is not a readable directory; the list is cleared
          // only when files exist, so an empty folder keeps the previous items.
          if (listFiles != null && listFiles.length > 0) {
               activity.mediaItems.clear();
               // File compares by path name, so 'b.jpg' and 'a.png' end up as a.png, then b.jpg.
               Arrays.sort(listFiles);
               while(true) {
                    for (final File file : listFiles) {
                         // The suffix test is case-sensitive: 'x.JPG' and 'x.PNG' are skipped, as
                         // is every non-image file.
                         if (file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png")) {
                              final StatusItem statusItem = new StatusItem(file, file.getName(), file.getAbsolutePath());
                              activity.mediaItems.add(statusItem);
                         }
                    }
                    break;
               }
               activity.handler.post(new SavedImageAdapterRefreshTask(activity, currentItem, pageCount));
               return;
          }
          activity.handler.post(ImageIdleRunnable.instance);
     }

     public LoadStatusFilesRunnable(final SavedImageViewActivity_CytaVex activity, final int pageIndex, final int pageCount) {
          super();
          this.activity = activity;
          this.pageIndex = pageIndex;
          this.pageCount = pageCount;
     }
}
