/*
 * Routes taps on BusinessSavedFragment's saved-files grid. With a selection active, taps and long
 * taps toggle that position. Otherwise a title containing ".mp4" opens the video viewer with the
 * file's absolute path, and any other item opens the image viewer with its index among images.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.media.adapter.SavedFilesAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

public class SavedGridClickHandler implements SavedFilesAdapter.FileActionListener {
    public final BusinessSavedFragment fragment;
    @Override public void onItemClick(View v, StatusItem statusItem, int position) {
        // The item is read from fragment.items by position, not taken from the statusItem
        // argument.
        StatusItem saveItem = fragment.items.get(position);
        if (fragment.adapter.getSelectedCount() > 0) { BusinessSavedFragment.toggleSelection(fragment, position); }
        else {
            if (saveItem.title.contains(".mp4")) {
                Log.d("TAG", "onItemClick:Video ");
                Intent intent = new Intent(fragment.getContext(), SavedGalleryVideoViewActivity_CytaVex.class);
                intent.putExtra("save_video", saveItem.file.getAbsolutePath());
                fragment.startActivity(intent);
            } else {
                Log.d("TAG", "onItemClick:Image ");
                Intent intent = new Intent(fragment.getContext(), SavedImageViewActivity_CytaVex.class);
                intent.putExtra("saveExtra", "BSave");
                // The image viewer gets only the position and "BSave", not a path. It lists no
                // videos, so the position counts the images before this cell.
                int imagePos = 0;
                // Example: items image, video, image, image and position 3 give imagePos 2, since
                // the video at index 1 is skipped.
                for (int i = 0; i < position; i++) if (!fragment.items.get(i).isVideo) imagePos++;
                intent.putExtra("StringPos", imagePos);
                fragment.startActivity(intent);
            }
        }
    }
    @Override public void onItemLongClick(View v, StatusItem statusItem, int position) { BusinessSavedFragment.toggleSelection(fragment, position); }
    public SavedGridClickHandler(BusinessSavedFragment fragment){this.fragment=fragment;}
}
