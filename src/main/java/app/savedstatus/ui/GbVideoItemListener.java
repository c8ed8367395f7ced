/*
 * Routes taps on GbVideoFragment's grid. While any item is selected, a tap toggles that item's
 * selection; otherwise it opens the video viewer activity with the file path. A long press always
 * toggles, which also starts selection mode when none is open. It reads the fragment's items and
 * adapter and relies on pos being an index into items.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.VideoStatusAdapter;
import app.statussaver.status.StatusItem;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

public class GbVideoItemListener implements VideoStatusAdapter.ItemActionListener {
    public final GbVideoFragment fragment;

    public GbVideoItemListener(GbVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, StatusItem item, int pos) {
        // The item is taken from fragment.items by position; the item argument is not used.
        StatusItem video = fragment.items.get(pos);

        if (fragment.adapter.getSelectedCount() > 0) {
            GbVideoFragment.toggleSelection(fragment, pos);
        } else {
            Intent intent = new Intent(fragment.getActivity(), VideoViewActivity_CytaVex.class);
            intent.putExtra("StringIneedVideo", video.file.getAbsolutePath());
            intent.putExtra("isFromVid", "GBVID");
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, StatusItem item, int pos) {
        // When no mode is open, toggleSelection first opens the action mode, then selects pos.
        GbVideoFragment.toggleSelection(fragment, pos);
    }
}
