/*
 * Routes taps on the GB saved grid. While any cell is selected, a tap toggles that cell's
 * selection. Otherwise a title containing .mp4 opens the video viewer, and any other title opens
 * the image viewer. A long tap always toggles selection, and the first toggle opens the action
 * mode.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

import app.media.adapter.SavedFilesAdapter;
import app.statussaver.status.StatusItem;

public class GbItemClickListener implements SavedFilesAdapter.FileActionListener {
    public final GbSavedFragment fragment;


    public GbItemClickListener(GbSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, StatusItem item, int position) {
        // The cell is looked up by position in fragment.items.
        StatusItem f = fragment.items.get(position);
        // While a selection is active, a tap changes the selection and opens no viewer.
        if (fragment.adapter.getSelectedCount() > 0) {
            GbSavedFragment.toggleSelection(fragment, position);
            return;
        }
        if (f.title.contains(".mp4")) {
            Log.d("TAG", "onItemClick:Video ");
            Intent intent = new Intent(fragment.getContext(), SavedGalleryVideoViewActivity_CytaVex.class);
            // The video viewer receives the absolute path. The image viewer below receives only
            // the position and a "GBSave" tag; it lists no videos, so the position counts the
            // images before this cell.
            intent.putExtra("save_video", f.file.getAbsolutePath());
            fragment.startActivity(intent);
        } else {
            Log.d("TAG", "onItemClick:Image ");
            Intent intent = new Intent(fragment.getContext(), SavedImageViewActivity_CytaVex.class);
            intent.putExtra("saveExtra", "GBSave");
            int imagePos = 0;
            // For example, with isVideo false, true, false, false and a tap at position 3,
            // positions 0 and 2 are counted, so imagePos is 2.
            for (int i = 0; i < position; i++) if (!fragment.items.get(i).isVideo) imagePos++;
            intent.putExtra("StringPos", imagePos);
            fragment.startActivity(intent);

        }
    }

    @Override
    public void onItemLongClick(View view, StatusItem item, int position) {
        // The first long tap starts the action mode through toggleSelection.
        GbSavedFragment.toggleSelection(fragment, position);
    }
}
