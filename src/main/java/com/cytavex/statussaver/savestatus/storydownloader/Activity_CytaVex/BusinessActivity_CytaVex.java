/*
 * Shows Business statuses in three tabs (images, videos, gallery) and, on Android Q and later,
 * obtains folder access for them. When the package com.whatsapp.w4b is installed, onCreate and
 * onResume show a dialog whose allow button goes to OpenStatusFolderClickListener.
 * onActivityResult keeps a returned folder whose path ends in .Statuses as a persistent read/write
 * grant, the bwpermission_key flag and AppPreferences.businessTreeUri, and once that flag is true
 * the dialog is no longer shown. A video=true extra, set by BusinessFileObserver for .mp4 files,
 * opens the video tab.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.media.callbacks.BusinessTabSelectedListener;
import app.media.callbacks.OpenStatusFolderClickListener;
import app.media.adapter.BusinessPagerAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.SettingsPreferences;
import app.statussaver.status.StatusFileUtils;

import com.google.android.material.tabs.TabLayout;
import com.cytavex.statussaver.savestatus.storydownloader.R;

public class BusinessActivity_CytaVex extends AppCompatActivity {

    public Context context;
    public AlertDialog permissionDialog;

    /**
     * Holds bwpermission_key, and must be created before showPermissionDialog reads it.
     */
    public SettingsPreferences permissionStore;

    public CardView helperCard;
    public LinearLayout installLayout;
    public RelativeLayout installButtonLayout;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public BusinessPagerAdapter pagerAdapter;
    public RelativeLayout goBackLayout, businessIconLayout;


    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request 320 gets the failure toast; a successful 320 result, like any other OK
        // result with data, falls through to the folder check below.
        if (requestCode == 320 && resultCode != RESULT_OK) {
            Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
        }

        else if (resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();

            // A picked folder is kept only when its path ends in .Statuses: ".../Media/.Statuses"
            // passes, while ".../Media" is ignored without a message.
            if (uri.getPath().endsWith(".Statuses")) {

                // Keeps the grant across restarts; the flags must have been granted by the
                // returned intent, or the platform throws SecurityException.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // apply() writes in the background; this is the flag showPermissionDialog checks
                // before it shows the dialog.
                permissionStore.settingsEditor.putBoolean("bwpermission_key", true);
                permissionStore.settingsEditor.apply();

                AppPreferences.businessTreeUri = uri;

                Log.d("lolo", "onActivityResult: "+uri);

            }
        }
    }


    @Override
    public void onBackPressed() {

        getOnBackPressedDispatcher().onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skies_business);

        new AppPreferences(this);

        helperCard = findViewById(R.id.cvHelper);
        installLayout = findViewById(R.id.lin_install_now);
        installButtonLayout = findViewById(R.id.rel_btn_install);

        // context and permissionStore are assigned before the branch below because
        // showPermissionDialog uses both.
        this.context = this;
        permissionStore = new SettingsPreferences(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // The install check runs on each onCreate; below Q neither the helper card nor the
            // dialog is touched.
            if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", this)) {
                helperCard.setVisibility(View.GONE);
                showPermissionDialog();
            } else {
                helperCard.setVisibility(View.VISIBLE);

                findViewById(R.id.open_whats_app).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, since the app may have been installed after
                        // onCreate.
                        if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", BusinessActivity_CytaVex.this)) {
                            StatusFileUtils.openBusinessWhatsapp(BusinessActivity_CytaVex.this);
                        } else {
                            installLayout.setVisibility(View.VISIBLE);

                            // The store-page listener is attached only after a click finds the
                            // package missing, which is also when the install layout appears.
                            installButtonLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A failure to start the view activity, such as no handler for
                                    // the link, is caught and only printed.
                                    try {

                                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en"));
                                        BusinessActivity_CytaVex.this.startActivity(browser);

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            });
                        }
                    }
                });

                Toast.makeText(getApplicationContext(), "Your BusinessWhatsapp is not installed, Please Register your account", Toast.LENGTH_LONG).show();
            }
        }

        goBackLayout = findViewById(R.id.relGoBack);
        businessIconLayout = findViewById(R.id.relBWappIcon);
        viewPager = findViewById(R.id.viewpager_wapp);
        tabLayout = findViewById(R.id.tablayout);

        // Tab order matters: index 0 is images, 1 is videos and 2 is gallery, and the video extra
        // below relies on index 1 being videos.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtImages)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtVid)));
        tabLayout.getTabAt(1);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtGall)));
        tabLayout.getTabAt(2);

        // A new activity instance starts with a null field, so a fresh adapter is built here.
        if (pagerAdapter==null){

            pagerAdapter = new BusinessPagerAdapter(getSupportFragmentManager());
        }else {
            pagerAdapter.notifyDataSetChanged();
        }

        viewPager.setAdapter(pagerAdapter);
        // Swipes move the tab indicator, and tab taps are handled by BusinessTabSelectedListener.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new BusinessTabSelectedListener(this));

        if (getIntent() != null && getIntent().getBooleanExtra("video", false)) {
            viewPager.setCurrentItem(1);
        }

        goBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        businessIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", BusinessActivity_CytaVex.this)) {
                    StatusFileUtils.openBusinessWhatsapp(BusinessActivity_CytaVex.this);
                } else {
                    Toast.makeText(getApplicationContext(), "Your BusinessWhatsapp is not installed!", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds a new dialog on each call and stores it in permissionDialog, replacing the reference
     * to any earlier one; it is shown only while bwpermission_key is false.
     */
    public final void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.permission_skies_dialog, viewGroup, false);

        Button button = dialogView.findViewById(R.id.buttonAllow);
        builder.setView(dialogView);

        permissionDialog = builder.create();

        button.setOnClickListener(new OpenStatusFolderClickListener(this));

        if (!Boolean.valueOf(permissionStore.settingsPrefs.getBoolean("bwpermission_key", false))) {
            permissionDialog.show();
        }else {
            permissionDialog.dismiss();
        }

    }

    @Override
    public void onResume() {

        // On the first launch onCreate has already shown a dialog; dismissing it here before
        // showPermissionDialog builds another leaves only one on screen.
        if (permissionDialog!=null&&permissionDialog.isShowing()){

            permissionDialog.dismiss();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", this)) {
                showPermissionDialog();
            }
        }
        super.onResume();
    }
}
