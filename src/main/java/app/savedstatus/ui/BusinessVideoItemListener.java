package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.StatusAdapter2;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

/**
 * Click handler for the grid filled from the status directory. Position i indexes fragment.videos,
 * the list the adapter was built from.
 */
public class VideoItemListener implements StatusAdapter2.ItemActionListener {
    public final BusinessVideoFragment fragment;

    public VideoItemListener(BusinessVideoFragment businessVideoFragment) {
        this.fragment = businessVideoFragment;
    }

    @Override
    public void onItemClick(View view, StatusItem statusItem, int i) {
        BusinessVideoFragment businessVideoFragment = this.fragment;
        StatusItem statusItem2 = businessVideoFragment.videos.get(i);
        // While anything is selected, a click toggles selection instead of opening the player.
        if (businessVideoFragment.adapter.getSelectedCount() > 0) {
            BusinessVideoFragment.updateSelection(businessVideoFragment, i);
            return;
        }
        Intent intent = new Intent(businessVideoFragment.getActivity(), VideoViewActivity_CytaVex.class);
        // The player receives the absolute file path, with "BVID" as the isFromVid extra.
        intent.putExtra("StringIneedVideo", statusItem2.file.getAbsolutePath());
        intent.putExtra("isFromVid", "BVID");
        businessVideoFragment.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, StatusItem statusItem, int i) {
        BusinessVideoFragment businessVideoFragment = this.fragment;
        BusinessVideoFragment.updateSelection(businessVideoFragment, i);
    }
}
