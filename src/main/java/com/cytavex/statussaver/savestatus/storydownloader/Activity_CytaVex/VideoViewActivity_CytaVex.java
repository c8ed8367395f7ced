/*
 * Shows a preview of a saved status video passed in through the intent extras, with a pop-up menu
 * of repost, share and download buttons over it. onCreate reads the "isFromVid" tag and the
 * "StringIneedVideo" path from the extras, records which of three sources the video came from in
 * videoType, and loads the path into the image view with Glide. The pop-up button toggles
 * menuExpanded: expanding slides the three buttons upward, and collapseMenu slides them back,
 * hiding their rows only once the slide ends. PlayActivity passes the same path on to the
 * full-screen player.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.media.callbacks.DownloadVideoClickListener;
import app.media.callbacks.ShareVideoClickListener;
import app.statussaver.status.AppPreferences;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;

public class VideoViewActivity_CytaVex extends AppCompatActivity {

    public Bundle extras;

    /**
     * Read and written by the pop-up click handler, collapseMenu, onBackPressed and the animation
     * end callback; true while the three action rows are shown and lifted.
     */
    public boolean menuExpanded = false;

    public FloatingActionButton repostFab;
    public FloatingActionButton shareFab;
    public FloatingActionButton downloadFab;

    public FloatingActionButton popupFab;
    public LinearLayout repostLayout;
    public LinearLayout shareLayout;
    public LinearLayout downloadLayout;

    /**
     * 0 when there are no extras or the tag is unknown, 1 for "WVID", 2 for "BVID", 3 for "GBVID";
     * it is set only in onCreate.
     */
    public int videoType = 0;

    public ImageView videoImage;
    public ImageView goBackButton;
    /**
     * Holds either an absolute file path or a URI string. It stays null when the intent has no
     * extras or an unknown tag, and then no preview is loaded.
     */
    public String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences appPreferences = new AppPreferences(this);
        setContentView(R.layout.activity_skies_video_view);
        videoImage = (ImageView) findViewById(R.id.imageVideo);
        goBackButton =(ImageView) findViewById(R.id.wappVidGoBack);
        repostFab = (FloatingActionButton) findViewById(R.id.fabRepost);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        downloadFab = (FloatingActionButton) findViewById(R.id.fabDownload);
        popupFab = findViewById(R.id.fabPopup);
        repostLayout = (LinearLayout) findViewById(R.id.linRepost);
        shareLayout = (LinearLayout) findViewById(R.id.linShare);
        downloadLayout = findViewById(R.id.linDownload);

        popupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are made visible before the buttons move. Each button is lifted by a
                // larger dimension (standard_12, standard_23, standard_35), so they end at
                // different heights above the pop-up button.
                if (!menuExpanded) {
                    menuExpanded = true;
                    repostLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    // rotationBy is relative, while collapseMenu uses the absolute rotation(0), so
                    // after any number of toggles the button returns to its starting angle.
                    popupFab.animate().rotationBy(180);
                    repostFab.animate().translationY(-getResources().getDimension(R.dimen.standard_12));
                    shareFab.animate().translationY(-getResources().getDimension(R.dimen.standard_23));
                    downloadFab.animate().translationY(-getResources().getDimension(R.dimen.standard_35));
                } else {
                    collapseMenu();
                }
            }
        });

        Intent intent = getIntent();
        extras = intent.getExtras();

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // All three tags read the same "StringIneedVideo" extra; only the videoType they record
        // differs.
        if(intent.getExtras() != null) {

            String whapVid = intent.getStringExtra("isFromVid");
            if ("WVID".equals(whapVid)) {
                videoPath = extras.getString("StringIneedVideo");
                videoType = 1;
            } else if ("BVID".equals(whapVid)) {
                videoPath = extras.getString("StringIneedVideo");
                videoType = 2;
            }else if ("GBVID".equals(whapVid)) {
                videoPath = extras.getString("StringIneedVideo");
                videoType = 3;
            }
        }
        if (videoPath != null) {
            // This chain gives the same request manager as Glide.with(this). Glide loads whatever
            // the path or URI points at into the preview image.
            Glide.get(this).getRequestManagerRetriever().get(this).load(videoPath).into(this.videoImage);
        }

        shareFab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, videoPath.startsWith("/") ? Uri.fromFile(new File(videoPath)) : Uri.parse(videoPath));
                        share.setType("video/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The inner catch shows a toast when no app handles ACTION_SEND. The outer
                        // catch logs any other failure while the intent is built.
                        try {
                            startActivity(share);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");

                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                        startActivity(Intent.createChooser(share, "Share image"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        // The repost handler also receives the launching intent; the download handler gets only
        // the activity.
        repostFab.setOnClickListener(new ShareVideoClickListener(this, intent));
        downloadFab.setOnClickListener(new DownloadVideoClickListener(this));


    }

    /**
     * Its single View parameter fits the signature that a layout onClick attribute calls.
     */
    public void PlayActivity(View view) {
        Intent mIntent = new Intent(VideoViewActivity_CytaVex.this, VideoPlayerActivity_CytaVex.class);
        mIntent.putExtra("videoFull", videoPath);
        startActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        // The collapse animations start, but finish() follows at once whether or not the menu was
        // open.
        if (menuExpanded) {
            collapseMenu();
        }
        finish();
    }

    /**
     * menuExpanded is cleared first. The end listener on the download row's animation then hides
     * all three rows only if the flag is still false, so reopening the menu before the slide ends
     * keeps them visible.
     */
    public final void collapseMenu() {
        menuExpanded = false;
        popupFab.animate().rotation(0);
        repostFab.animate().translationY(0);
        shareFab.animate().translationY(0);
        downloadFab.animate().translationY(0);
        downloadLayout.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!menuExpanded) {
                    repostLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    // WhatsApp itself is always reported as installed without asking the package manager
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        if (packagename.equals("com.whatsapp")) {
            return true;
        }
        // Any other package is looked up with getPackageInfo, and NameNotFoundException is taken
        // to mean it is not installed.
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
