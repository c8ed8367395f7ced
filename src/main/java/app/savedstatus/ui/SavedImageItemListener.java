/*
 * Handles taps and long presses on SavedImagesFragment's grid of saved files. While a selection
 * exists, a tap toggles it through SavedImagesFragment.toggleSelection, as a long press always
 * does. Otherwise a tap opens a video viewer or an image viewer, chosen by the file name. It reads
 * the fragment's items and adapter, with pos as an index into items.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.media.adapter.SavedFilesAdapter;
import app.statussaver.status.StatusItem;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

public class SavedImageItemListener implements SavedFilesAdapter.FileActionListener {
    public final SavedImagesFragment fragment;

    public SavedImageItemListener(SavedImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, StatusItem item, int pos) {

        // Read by position from fragment.items; the item argument is not used.
        StatusItem statusItem = fragment.items.get(pos);
        if (fragment.adapter.getSelectedCount() > 0) {
            SavedImagesFragment.toggleSelection(fragment, pos);
        } else {
            // Any title containing ".mp4" goes to the video viewer with the file path. All others
            // go to the image viewer with the position among the images, as the viewer lists no
            // videos.
            if (statusItem.title.contains(".mp4")) {
                Log.d("TAG", "onItemClick:Video ");
                Intent intent = new Intent(fragment.getContext(), SavedGalleryVideoViewActivity_CytaVex.class);
                intent.putExtra("save_video", statusItem.file.getAbsolutePath());
                fragment.startActivity(intent);
            } else {

                Log.d("TAG", "onItemClick:Image ");
                Intent intent = new Intent(fragment.getContext(), SavedImageViewActivity_CytaVex.class);
                int imagePos = 0;
                // Counts the non-video items before pos. For items [image, video, image, image]
                // and pos 3, this gives 2.
                for (int i = 0; i < pos; i++) if (!fragment.items.get(i).isVideo) imagePos++;
                intent.putExtra("StringPos", imagePos);
                intent.putExtra("saveExtra", "WSave");
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, StatusItem item, int pos) {
        // A long press opens the action mode when none is open, then toggles pos.
        SavedImagesFragment.toggleSelection(fragment,pos);
    }
}
