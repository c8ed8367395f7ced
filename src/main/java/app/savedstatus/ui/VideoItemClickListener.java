package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.StatusAdapter2;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

/**
 * Item clicks for the list built from the status directory. The player receives the item's
 * absolute file path.
 */
public final class VideoItemClickListener implements StatusAdapter2.ItemActionListener {
    public final VideoFragment fragment;

    public VideoItemClickListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public final void onItemClick(View view, StatusItem statusItem, int i) {
        // The item is looked up by position in the fragment's videos list, not taken from the
        // passed statusItem.
        StatusItem statusItem2 = this.fragment.videos.get(i);
        StatusAdapter2 statusAdapter2 = this.fragment.adapter;
        // While anything is selected, a tap changes the selection instead of opening the player.
        if (statusAdapter2.getSelectedCount() > 0) {
            VideoFragment.toggleSelection(this.fragment, i);
            return;
        }
        Intent intent = new Intent(this.fragment.getActivity(), VideoViewActivity_CytaVex.class);
        intent.putExtra("StringIneedVideo", statusItem2.file.getAbsolutePath());
        intent.putExtra("isFromVid", "WVID");
        this.fragment.startActivity(intent);
    }

    @Override
    public final void onItemLongClick(View view, StatusItem statusItem, int i) {
        VideoFragment.toggleSelection(this.fragment, i);
    }
}
