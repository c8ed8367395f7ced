/*
 * Caches the views of one RecyclerView row for several row layouts: status, saved and gallery
 * items. findViewById returns null for any id the inflated layout lacks, so in any one row many
 * fields stay null. Code that binds a row must touch only the fields its own layout provides.
 * Lookups run once, in the constructor, so binding later does not search the view tree again.
 */
package app.statussaver.status;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public class StatusViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public RelativeLayout layoutChecked;
    public RelativeLayout layoutParent;
    public ImageView playIcon;

    public ImageView thumbNailsSave;
    public RelativeLayout layoutCheckedSave;
    public ImageView checkBoxSave;
    public RelativeLayout layoutParentSave;
    public ImageView downloadImage;
    public RelativeLayout layoutShare;
    public RelativeLayout layoutDownload;
    public RelativeLayout layoutGalleryShare;
    public RelativeLayout layoutGalleryDelete;

    public ImageView thumbNails;
    public ImageView checkBox;

    public StatusViewHolder(View v) {
        super(v);
        thumbNails = v.findViewById(com.google.android.material.R.id.image);
        // This overwrites the lookup on the line above, so thumbNails ends up as the
        // R.id.thumb_nails view, or null.
        thumbNails = v.findViewById(R.id.thumb_nails);
        // This uses the Material library's checkbox id, so it is found only in a row layout that
        // reuses that id.
        checkBox = v.findViewById(com.google.android.material.R.id.checkbox);

        thumbnail = v.findViewById(R.id.ivThumbnail);
        layoutChecked = v.findViewById(R.id.lyt_checked);
        layoutParent = v.findViewById(R.id.lyt_parent);
        layoutParentSave = v.findViewById(R.id.lyt_parent_save);
        playIcon = v.findViewById(R.id.play_icon);

        thumbNailsSave = v.findViewById(R.id.thumb_nails_save);
        layoutCheckedSave = v.findViewById(R.id.lyt_checked_save);
        checkBoxSave = v.findViewById(R.id.checkbox_save);
        downloadImage = v.findViewById(R.id.imgDownload);

        layoutShare = v.findViewById(R.id.relShare);
        layoutDownload = v.findViewById(R.id.relDownload);
        layoutGalleryShare = v.findViewById(R.id.relGalleryShare);
        layoutGalleryDelete = v.findViewById(R.id.relGalleryDelete);
    }
}
