package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.media.adapter.ImagePagerAdapter;
import app.media.adapter.StatusAdapter;
import app.media.callbacks.ImageDirScanTask;
import app.media.callbacks.ImageListPostTask;
import app.media.callbacks.ImageLoadPoster;
import app.media.callbacks.LoadImagesRunnable;
import app.media.callbacks.LoggedImageDirScanTask;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytavex.statussaver.savestatus.storydownloader.Helper_CytaVex.HackyViewPager_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Full-screen pager over the status images of one source, with a pop-up menu of download, share
 * and repost buttons that act on the page being shown. "ISNEWFROM" names the source and sets
 * sourceType: whatsappTag 3, businessTag 4, gbWhatsappTag 5.
 */
public class ImageViewActivity_CytaVex extends AppCompatActivity {

    public final Handler handler = new Handler();
    /**
     * The loader tasks fill this list or replace it with AppPreferences.statusList.
     */
    public List<StatusItem> mediaItems = new ArrayList<>();
    public ImagePagerAdapter imageAdapter;
    public HackyViewPager_CytaVex viewPager;
    public int imagePosition;
    public int sourceType;

    public boolean menuExpanded = false;
    public FloatingActionButton repostFab, shareFab, downloadFab, popupFab;
    public LinearLayout repostLayout, shareLayout, downloadLayout;
    public ImageView goBackButton;

    /**
     * Returns true when the package manager knows the package name and false when lookup throws
     * NameNotFoundException.
     */
    public static boolean isPackageInstalled(ImageViewActivity_CytaVex activity, String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        viewPager = (HackyViewPager_CytaVex) findViewById(R.id.hackyViewPager1);
        goBackButton = (ImageView) findViewById(R.id.galleryGoBack);
        repostFab = (FloatingActionButton) findViewById(R.id.fabRepost);
        shareFab = (FloatingActionButton) findViewById(R.id.fabShare);
        downloadFab = (FloatingActionButton) findViewById(R.id.fabDownload);
        popupFab = (FloatingActionButton) findViewById(R.id.fabPopup);
        repostLayout = (LinearLayout) findViewById(R.id.linRepost);
        shareLayout = (LinearLayout) findViewById(R.id.linShare);
        downloadLayout = (LinearLayout) findViewById(R.id.linDownload);

        popupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the three rows and slides each FAB up by a larger dimension so
                // they stack above popupFab.
                if (!menuExpanded) {
                    menuExpanded = true;
                    repostLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    popupFab.animate().rotationBy(180);
                    repostFab.animate().translationY(-getResources().getDimension(R.dimen.standard_12));
                    shareFab.animate().translationY(-getResources().getDimension(R.dimen.standard_23));
                    downloadFab.animate().translationY(-getResources().getDimension(R.dimen.standard_35));
                } else {
                    collapseMenu();
                }
            }
        });
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewPager.addOnPageChangeListener(new ImageViewPageChangeListener(this));

        // Screen height and width in pixels go to the loader, which hands them to the adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Each source reads where its grid fragment read: the status folder when it exists,
        // otherwise the list the tree-Uri scan left in AppPreferences.statusList. A missing or
        // unknown "ISNEWFROM" loads nothing.
        Intent intent = getIntent();
        String from = intent.getStringExtra("ISNEWFROM");
        Runnable loader = null;
        if (AppPreferences.whatsappTag.equals(from)) {
            sourceType = 3;
            imagePosition = intent.getIntExtra("My_Image", 0);
            if (StatusFileUtils.whatsappStatusDir.exists()) {
                loader = new ImageDirScanTask(this, height, width);
            } else {
                loader = new ImageLoadPoster(this, height, width);
            }
        } else if (AppPreferences.businessTag.equals(from)) {
            sourceType = 4;
            imagePosition = intent.getIntExtra("My_Business_Image", 0);
            if (StatusFileUtils.businessStatusDir.exists()) {
                loader = new LoggedImageDirScanTask(this, height, width);
            } else {
                loader = new ImageListPostTask(this, height, width);
            }
        } else if (AppPreferences.gbWhatsappTag.equals(from)) {
            sourceType = 5;
            imagePosition = intent.getIntExtra("My_Gb_Image", 0);
            loader = new LoadImagesRunnable(this, height, width);
        }
        if (loader != null) {
            new Thread(loader).start();
        }
    }

    /**
     * Reverses the expand step. The rows are hidden only once the downloadLayout animation ends,
     * and only if the menu was not reopened meanwhile.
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

    // The save and share bodies live in StatusAdapter; no grid is bound to the adapters made here.

    public void saveImageToStatusGallery(Bitmap bitmap, String title) {
        StatusAdapter.saveWhatsAppImage(null, this, bitmap, title);
    }

    public void saveImageToBusinessGallery(Bitmap bitmap, String title) {
        new StatusAdapter(mediaItems, null, "bwa_img").saveBusinessImage(this, bitmap, title);
    }

    public void shareImage(Context context, Bitmap bitmap) {
        new StatusAdapter(mediaItems, null, "wa_img").shareImage(context, bitmap);
    }

    /**
     * Adds the bitmap to the gallery, as StatusAdapter.shareImage does, and sends it straight to
     * com.whatsapp instead of through a chooser. Any failure is only logged.
     */
    public void shareImageToWhatsapp(Context context, Bitmap bitmap) {
        try {
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), null));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
