/*
 * Shows saved status images in a swipeable pager and offers share, repost and delete actions
 * through an expandable button menu. onCreate binds the views and picks a saved-files directory
 * from the saveExtra intent value and the SDK level. If that directory exists, it starts one of
 * three background runnables, passing this activity and the screen height and width. The pager's
 * scroll callback looks up the StatusItem for the scrolled page in mediaItems and rebinds the
 * share, repost and delete buttons to that item, so the buttons act on the page last scrolled.
 * menuOpen holds the menu state, and the popup button toggles it.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.media.adapter.ImagePagerAdapter;
import app.media.callbacks.LoadStatusFilesRunnable;
import app.media.callbacks.SavedImageAnimatorListener;
import app.media.callbacks.SavedImageDirScanAltTask;
import app.media.callbacks.SavedImageDirScanTask;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.ProgressDialogHelper;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.util.PathBuilder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytavex.statussaver.savestatus.storydownloader.Helper_CytaVex.HackyViewPager_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SavedImageViewActivity_CytaVex extends AppCompatActivity {

    /**
     * Directory of saved files for the chosen save type; it stays null when the intent has no
     * extras or an unrecognized saveExtra value.
     */
    public File savedFile;
    public HackyViewPager_CytaVex pager;
    public FloatingActionButton repostButton, shareButton, deleteButton, popupButton;
    public LinearLayout repostLayout, shareLayout, deleteLayout;
    public ImageView galleryGoBackButton;
    /**
     * True while the action menu is expanded; the popup button reads it to decide whether to open
     * or close the menu.
     */
    public boolean menuOpen = false;
    /**
     * Items the pager shows, indexed by page; onPageScrolled reads it with the scrolled page
     * index, so it must hold an entry for every page the pager can show.
     */
    public final List<StatusItem> mediaItems = new ArrayList<>();
    public final Handler handler = new Handler();
    /**
     * Wraps the progress dialog that the delete flow shows for one second before the file is
     * removed.
     */
    public ProgressDialogHelper progressHelper;
    /**
     * Page index taken from the StringPos extra for the three known save types; it stays 0
     * otherwise.
     */
    public int position;
    public Bundle extras;
    /**
     * The saveExtra intent string: WSave, BSave and GBSave each select a directory and a loader,
     * and any other value loads nothing.
     */
    public String saveType;
    public ImagePagerAdapter imageAdapter;

    /**
     * Returns true when the package manager can resolve the package name and false when lookup
     * throws NameNotFoundException. The activity argument is only null-checked, so passing null
     * throws before any lookup.
     */
    public static boolean isAppInstalled(SavedImageViewActivity_CytaVex activity, String packageName, PackageManager packageManager) {
        Objects.requireNonNull(activity);
        boolean isInstalled;
        try {
            // Flag 0 asks for no extra package details, because only whether the lookup succeeds
            // matters here.
            packageManager.getPackageInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException unused) {
            isInstalled = false;
        }
        return isInstalled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The SDK level is read once here and later chooses among the Pictures, DCIM or
        // StatusFileUtils directory for WSave and BSave.
        int sdkInt = Build.VERSION.SDK_INT;
        super.onCreate(bundle);
        setContentView(R.layout.activity_skies_saved_image_view);
        new AppPreferences(this);
        pager = (HackyViewPager_CytaVex) findViewById(R.id.hackyViewPager1);
        repostButton = (FloatingActionButton) findViewById(R.id.fabRepost);
        shareButton = (FloatingActionButton) findViewById(R.id.fabShare);
        deleteButton = (FloatingActionButton) findViewById(R.id.fabDelete);
        popupButton = (FloatingActionButton) findViewById(R.id.fabPopup);
        repostLayout = (LinearLayout) findViewById(R.id.linRepost);
        shareLayout = (LinearLayout) findViewById(R.id.linShare);
        deleteLayout = (LinearLayout) findViewById(R.id.linDelete);
        galleryGoBackButton = (ImageView) findViewById(R.id.galleryGoBack);
        progressHelper = new ProgressDialogHelper(SavedImageViewActivity_CytaVex.this);
        // Toggles the three action rows. Opening makes them visible, turns the popup button half a
        // turn and lifts the three buttons by three increasing dimensions so they stack above it.
        // Closing returns the rotation and every translation to zero.
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (!menuOpen) {
                    menuOpen = true;
                    repostLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    popupButton.animate().rotationBy(180.0f);
                    repostButton.animate().translationY(-getResources().getDimension(R.dimen.standard_12));
                    shareButton.animate().translationY(-getResources().getDimension(R.dimen.standard_23));
                    deleteButton.animate().translationY(-getResources().getDimension(R.dimen.standard_35));
                    return;
                }
                menuOpen = false;
                popupButton.animate().rotation(0.0f);
                repostButton.animate().translationY(0.0f);
                shareButton.animate().translationY(0.0f);
                deleteButton.animate().translationY(0.0f);
                // Only this last close animation gets a SavedImageAnimatorListener; the close
                // branch does not change the rows' visibility itself, so anything after the
                // animation is left to that listener.
                deleteLayout.animate().translationY(0.0f).setListener(new SavedImageAnimatorListener(SavedImageViewActivity_CytaVex.this));
            }
        });
        // The back arrow in the gallery header goes through onBackPressed, which finishes the
        // activity.
        galleryGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        extras = getIntent().getExtras();
        // The screen size in pixels is measured before loading, and its height and width are
        // passed to whichever loader runs.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        if (extras != null) {
            saveType = intent.getStringExtra("saveExtra");
            // Each save type picks its own folder. Above SDK 29 it is under Pictures, at exactly
            // 29 it is under DCIM, and below 29 it is the path held in StatusFileUtils. For
            // example, on SDK 30 a WSave request looks in external storage, then Pictures, then
            // the fixed folder name.
            if ("WSave".equals(saveType)) {
                position = extras.getInt("StringPos");
                savedFile = sdkInt > 29 ? new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Whatsapp Status Saver") : sdkInt == 29 ? new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Whatsapp Status Saver") : new File(StatusFileUtils.customDownloadDir);
                if (savedFile.exists()) {
                    // Loading runs on a new thread only when the directory exists; a missing
                    // folder starts no thread.
                    Thread thread = new Thread(new LoadStatusFilesRunnable(SavedImageViewActivity_CytaVex.this, height, width));
                    thread.start();
                }
            } else if ("BSave".equals(saveType)) {
                position = extras.getInt("StringPos");
                savedFile = sdkInt > 29 ? new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Business Status Saver") : sdkInt == 29 ? new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Business Status Saver") : new File(StatusFileUtils.businessDownloadDir);
                if (savedFile.exists()) {
                    // BSave uses the alternate scan task with the same size arguments and the same
                    // existence check.
                    Thread thread2 = new Thread(new SavedImageDirScanAltTask(SavedImageViewActivity_CytaVex.this, height, width));
                    thread2.start();
                }
            } else if ("GBSave".equals(saveType)) {
                position = extras.getInt("StringPos");
                // GBSave ignores the SDK level and always uses the directory held in
                // StatusFileUtils.
                savedFile = new File(StatusFileUtils.gbDownloadDir);
                if (savedFile.exists()) {
                    Thread thread3 = new Thread(new SavedImageDirScanTask(SavedImageViewActivity_CytaVex.this, height, width));
                    thread3.start();
                }
            }
        }
        // Only onPageScrolled does any work; the selected and scroll-state callbacks are empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int i2) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int i2) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int i2, float f, int i3) {
                // The item for page i2 is captured as final so the three button listeners below
                // act on it when clicked. Each scroll callback replaces the listeners set by the
                // previous one, and get throws if i2 is past the end of mediaItems.
                final StatusItem item = mediaItems.get(i2);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // Builds a file-scheme URI from the item's absolute path and offers every
                        // app that accepts image content through a chooser.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(PathBuilder.newBuilder("file://").append(item.file.getAbsolutePath()).toString()));
                        SavedImageViewActivity_CytaVex.this.startActivity(Intent.createChooser(share, "Share image"));
                    }
                });
                repostButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // Checks each of three package names separately. Every package that
                        // resolves gets its own ACTION_SEND aimed at it, so with all three
                        // installed, three activities start one after another.
                        PackageManager packageManager = getPackageManager();
                        boolean isWhatsappInstalled = SavedImageViewActivity_CytaVex.isAppInstalled(SavedImageViewActivity_CytaVex.this, "com.whatsapp", packageManager);
                        boolean isBusinessInstalled = SavedImageViewActivity_CytaVex.isAppInstalled(SavedImageViewActivity_CytaVex.this, "com.whatsapp.w4b", packageManager);
                        boolean isGbInstalled = SavedImageViewActivity_CytaVex.isAppInstalled(SavedImageViewActivity_CytaVex.this, "com.gbwhatsapp", packageManager);
                        if (isWhatsappInstalled) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setPackage("com.whatsapp");
                                // The stream is the same file-scheme URI as in share, and read
                                // permission is granted to the receiving app.
                                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + item.file.getAbsolutePath()));
                                share.setType("image/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    SavedImageViewActivity_CytaVex.this.startActivity(share);
                                } catch (ActivityNotFoundException unused) {
                                    Toast.makeText(SavedImageViewActivity_CytaVex.this.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (isBusinessInstalled) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setPackage("com.whatsapp.w4b");
                                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + item.file.getAbsolutePath()));
                                share.setType("image/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    SavedImageViewActivity_CytaVex.this.startActivity(share);
                                } catch (ActivityNotFoundException unused4) {
                                    Toast.makeText(SavedImageViewActivity_CytaVex.this.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        if (isGbInstalled) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setPackage("com.gbwhatsapp");
                                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + item.file.getAbsolutePath()));
                                share.setType("image/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    SavedImageViewActivity_CytaVex.this.startActivity(share);
                                } catch (ActivityNotFoundException unused6) {
                                    Toast.makeText(SavedImageViewActivity_CytaVex.this.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // Asks for confirmation before deleting; NO only dismisses the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SavedImageViewActivity_CytaVex.this, R.style.MyCustomDialogTheme);
                        builder.setTitle(getResources().getString(R.string.txtDialogAlert)).setMessage(getResources().getString(R.string.txtJunk)).setPositiveButton(getResources().getString(R.string.txtYes), new DialogInterface.OnClickListener() {
                            @Override // android.content.DialogInterface.OnClickListener
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On yes, the progress dialog shows and the confirmation closes.
                                // After 1000 ms the progress dialog is dismissed, the file is
                                // deleted and the activity finishes.
                                progressHelper.dialog.show();
                                dialogInterface.dismiss();
                                new Handler().postDelayed(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        progressHelper.dialog.dismiss();
                                        try {
                                            // A deletion exception is logged under the tag, and
                                            // the activity still finishes.
                                            new File(item.file.getAbsolutePath()).delete();
                                        } catch (Exception e) {
                                            Log.e("tag", e.getMessage());
                                        }
                                        finish();
                                    }
                                }, 1000L);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override // android.content.DialogInterface.OnClickListener
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        });
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Finishes the activity directly instead of running the default back behavior.
        SavedImageViewActivity_CytaVex.this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
