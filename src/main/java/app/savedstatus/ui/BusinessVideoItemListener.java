/*
 * Handles grid taps for videos listed from the status folder. A tap while any item is selected
 * toggles that item through BusinessVideoFragment.updateSelection; otherwise it opens
 * VideoViewActivity_CytaVex with the item's absolute file path. A long press always toggles
 * selection.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.VideoStatusAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

public class BusinessVideoItemListener implements VideoStatusAdapter.ItemActionListener {
    public final BusinessVideoFragment fragment;

    public BusinessVideoItemListener(BusinessVideoFragment businessVideoFragment) {
        this.fragment = businessVideoFragment;
    }

    @Override
    public void onItemClick(View view, StatusItem statusItem, int i) {
        // The item is looked up by position in fragment.videos; the passed statusItem is not read.
        StatusItem video = fragment.videos.get(i);
        if (fragment.adapter.getSelectedCount() > 0) {
            BusinessVideoFragment.updateSelection(fragment, i);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), VideoViewActivity_CytaVex.class);
        intent.putExtra("StringIneedVideo", video.file.getAbsolutePath());
        intent.putExtra("isFromVid", "BVID");
        fragment.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, StatusItem statusItem, int i) {
        BusinessVideoFragment.updateSelection(fragment, i);
    }
}
