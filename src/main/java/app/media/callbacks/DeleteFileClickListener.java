/*
 * Handles a click on the delete-confirmation dialog. Any button does the same thing, because which
 * is never read. It shows the activity's progress dialog and closes the confirmation. One second
 * later it deletes the file at filePath and finishes the activity reached through owner.
 */
package app.media.callbacks;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;

import java.io.File;

public class DeleteFileClickListener implements DialogInterface.OnClickListener {

    public final SavedGalleryVideoViewActivity_CytaVex.DeleteConfirmListener owner;
    public final String filePath;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SavedGalleryVideoViewActivity_CytaVex activity = owner.activity;
        activity.progressHelper.dialog.show();
        dialog.dismiss();
        // The no-argument Handler is bound to the calling thread's Looper, so the delayed runnable
        // runs on that thread 1000 ms later.
        new Handler().postDelayed(
          new DeleteRunnable(),
          1000L
        );
    }

    private class DeleteRunnable implements Runnable {
        @Override
        public void run() {

            // The progress dialog is closed before the delete, so it is gone even if the delete
            // fails.
            DeleteFileClickListener.this.owner.activity.progressHelper.dialog.dismiss();
            try {
                // File.delete() reports failure by returning false rather than throwing, and that
                // result is not checked, so finish() runs either way.
                new File(DeleteFileClickListener.this.filePath).delete();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
            DeleteFileClickListener.this.owner.activity.finish();
        }
    }

    public DeleteFileClickListener(SavedGalleryVideoViewActivity_CytaVex.DeleteConfirmListener owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }
}
