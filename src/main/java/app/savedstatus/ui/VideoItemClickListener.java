/*
 * Item listener the fragment attaches when videos come straight from the status folder. While any
 * item is selected, a tap toggles that item through VideoFragment.toggleSelection. Otherwise the
 * tap opens VideoViewActivity_CytaVex with the item's absolute file path. A long press toggles
 * selection, which starts the action mode if none is running.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.VideoStatusAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

public final class VideoItemClickListener implements VideoStatusAdapter.ItemActionListener {
    public final VideoFragment fragment;

    public VideoItemClickListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public final void onItemClick(View view, StatusItem statusItem, int i) {
        StatusItem video = this.fragment.videos.get(i);
        if (this.fragment.adapter.getSelectedCount() > 0) {
            VideoFragment.toggleSelection(this.fragment, i);
            return;
        }
        Intent intent = new Intent(this.fragment.getActivity(), VideoViewActivity_CytaVex.class);
        intent.putExtra("StringIneedVideo", video.file.getAbsolutePath());
        intent.putExtra("isFromVid", "WVID");
        this.fragment.startActivity(intent);
    }

    @Override
    public final void onItemLongClick(View view, StatusItem statusItem, int i) {
        VideoFragment.toggleSelection(this.fragment, i);
    }
}
