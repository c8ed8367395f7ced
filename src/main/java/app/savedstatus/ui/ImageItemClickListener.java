/*
 * Routes taps on grid thumbnails of status images. While any item is selected, a tap toggles that
 * item's selection; otherwise it opens the full-screen image viewer at the tapped position. A long
 * press always toggles selection through the fragment's shared action-mode logic.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.StatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import java.util.ArrayList;

public class ImageItemClickListener implements StatusAdapter.OnStatusClickListener {
    public  final StatusImageFragment  fragment;

    public ImageItemClickListener(StatusImageFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(View view, int position , ArrayList<StatusItem> mStatus) {
        // A non-zero selected count means an action mode is already running, so a tap grows or
        // shrinks the selection instead of opening the viewer.
        if (fragment.imageAdapter.getSelectedCount() > 0){
            StatusImageFragment.toggleSelection(fragment, position);
            return;
        }
            Intent intent = new Intent(fragment.getContext(), ImageViewActivity_CytaVex.class);
            intent.putExtra("My_Image", position);
            intent.putExtra("ISNEWFROM", AppPreferences.whatsappTag);
            fragment.startActivity(intent);

    }

    @Override
    public void onItemLongClick(View view, int position) {
        StatusImageFragment.toggleSelection(fragment, position);
    }
}
