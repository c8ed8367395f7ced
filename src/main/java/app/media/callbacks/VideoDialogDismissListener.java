/*
 * Closes whichever dialog reports the click, whatever button index i holds; the
 * DeleteConfirmListener passed to the constructor is not kept.
 */
package app.media.callbacks;

import android.content.DialogInterface;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex.DeleteConfirmListener;

public class VideoDialogDismissListener implements DialogInterface.OnClickListener {
    public VideoDialogDismissListener(DeleteConfirmListener deleteConfirmListener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
