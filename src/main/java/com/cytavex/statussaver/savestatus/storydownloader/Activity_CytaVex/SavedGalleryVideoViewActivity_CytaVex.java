/*
 * Shows a preview of one saved video, named by the "save_video" extra, under a pop-up menu whose
 * repost, share and delete rows slide out above popupFab. onCreate binds the views and then wires
 * the menu toggle, the back button and the three actions. Every action reads videoPath, so for the
 * life of the activity they all act on that one file. menuExpanded is the only state the toggle
 * keeps. Delete goes through the confirmation dialog of DeleteConfirmListener, and PlayActivity
 * hands the same path to VideoPlayerActivity_CytaVex.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.media.callbacks.DeleteFileClickListener;
import app.media.callbacks.SavedVideoAnimatorListener;
import app.media.callbacks.VideoDialogDismissListener;
import app.statussaver.status.ProgressDialogHelper;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytavex.statussaver.savestatus.storydownloader.R;

/**
 * Preview screen for one saved video, whose path comes in the "save_video" extra, with a floating
 * menu to repost, share or delete it.
 */
public class SavedGalleryVideoViewActivity_CytaVex extends AppCompatActivity {

    /**
     * Each popupFab tap flips this flag, and its value before the tap decides whether that tap
     * expands or collapses the menu.
     */
    public boolean menuExpanded = false;

    /**
     * Each action FAB sits in a row of its own, held by the matching LinearLayout below; the rows
     * are visible only while the menu is open or still sliding closed.
     */
    public FloatingActionButton repostFab, shareFab, deleteFab, popupFab;
    public LinearLayout repostLayout, shareLayout, deleteLayout;

    public ImageView videoImage;
    public ImageView goBackButton;
    public String videoPath;
    /**
     * Built once in onCreate with this activity as its context; no method in this class calls it.
     */
    public ProgressDialogHelper progressHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_gallery_video_view);
        videoImage = (ImageView) findViewById(R.id.imageVideo);
        goBackButton = (ImageView) findViewById(R.id.galleryGoBack);
        repostFab = (FloatingActionButton) findViewById(R.id.fabRepost);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        deleteFab = (FloatingActionButton) findViewById(R.id.fabDelete);
        popupFab = (FloatingActionButton) findViewById(R.id.fabPopup);
        repostLayout = (LinearLayout) findViewById(R.id.linRepost);
        shareLayout = (LinearLayout) findViewById(R.id.linShare);
        deleteLayout = (LinearLayout) findViewById(R.id.linDelete);
        progressHelper = new ProgressDialogHelper(this);

        popupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the three rows and slides each FAB up by a larger dimension so
                // they stack above popupFab. Collapsing moves them back; SavedVideoAnimatorListener
                // hides the rows when the slide ends.
                if (!menuExpanded) {
                    menuExpanded = true;
                    repostLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    popupFab.animate().rotationBy(180);
                    repostFab.animate().translationY(-getResources().getDimension(R.dimen.standard_12));
                    shareFab.animate().translationY(-getResources().getDimension(R.dimen.standard_23));
                    deleteFab.animate().translationY(-getResources().getDimension(R.dimen.standard_35));
                } else {
                    menuExpanded = false;
                    popupFab.animate().rotation(0);
                    repostFab.animate().translationY(0);
                    shareFab.animate().translationY(0);
                    deleteFab.animate().translationY(0);
                    // Only the deleteLayout animation carries the listener. This class never moves
                    // deleteLayout, so the animation to 0 just runs for the default duration,
                    // alongside the FAB slides, and ends when they do.
                    deleteLayout.animate().translationY(0).setListener(new SavedVideoAnimatorListener(SavedGalleryVideoViewActivity_CytaVex.this));
                }
            }
        });
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // When the extra is missing the path stays null and the preview is left blank, but the
        // buttons below are still wired.
        videoPath = getIntent().getStringExtra("save_video");
        if (videoPath != null) {
            // Glide loads the local file path and draws a still frame of the video into
            // videoImage.
            Glide.with(this).load(videoPath).into(videoImage);
        }

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share goes through a system chooser so the user picks the receiving app; repost
                // below skips the chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                startActivity(Intent.createChooser(share, "Share video"));
            }
        });
        repostFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // Repost names the com.whatsapp package directly. If no activity in that package
                // handles ACTION_SEND, startActivity throws ActivityNotFoundException, and a toast
                // is shown instead.
                share.setPackage("com.whatsapp");
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Delete never acts at once; the listener first asks for confirmation.
        deleteFab.setOnClickListener(new DeleteConfirmListener(this));
    }

    /**
     * Takes a View so it can be bound as a click handler. It passes videoPath under "videoFull",
     * even when that path is null.
     */
    public void PlayActivity(View view) {
        Intent mIntent = new Intent(SavedGalleryVideoViewActivity_CytaVex.this, VideoPlayerActivity_CytaVex.class);
        mIntent.putExtra("videoFull", videoPath);
        startActivity(mIntent);
    }

    /**
     * Delete button: asks for confirmation. Yes runs DeleteFileClickListener on videoPath, No only
     * closes the dialog.
     */
    public static class DeleteConfirmListener implements View.OnClickListener {
        public final SavedGalleryVideoViewActivity_CytaVex activity;

        public DeleteConfirmListener(SavedGalleryVideoViewActivity_CytaVex activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The dialog uses the app's custom theme. Title, message and the Yes label come from
            // string resources, while No is a fixed label.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyCustomDialogTheme);
            builder.setTitle(activity.getResources().getString(R.string.txtDialogAlert))
                    .setMessage(activity.getResources().getString(R.string.txtJunk))
                    .setPositiveButton(activity.getResources().getString(R.string.txtYes), new DeleteFileClickListener(this, activity.videoPath))
                    .setNegativeButton("NO", new VideoDialogDismissListener(this));
            builder.create().show();
        }
    }
}
