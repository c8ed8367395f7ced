/*
 * Hosts the status browser: a ViewPager backed by StatusPagerAdapter under three tabs (images,
 * videos, gallery), plus buttons that open WhatsApp and go back. On Android 10 and above it builds
 * a folder-access dialog whose allow button is handled by StatusFolderAccessListener, and it shows
 * the dialog only while "permission_key" is not saved. onActivityResult takes the chosen folder,
 * keeps its URI grant, sets the flag and stores the tree URI in AppPreferences.whatsappTreeUri.
 * onResume runs the same check again, so the dialog keeps coming back until the flag is saved.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.statussaver.status.media.common.adapter.StatusPagerAdapter;
import app.media.callbacks.StatusFolderAccessListener;
import app.media.callbacks.TabSelectionListener;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.SettingsPreferences;
import app.statussaver.status.StatusFileUtils;

import com.google.android.material.tabs.TabLayout;
import com.cytavex.statussaver.savestatus.storydownloader.R;

public class WhatsAppActivity_CytaVex extends AppCompatActivity {

    public static final int initialPosition = 0;
    public ViewPager viewPager;

    public Context context;
    public SettingsPreferences prefs;
    public TabLayout tabLayout;
    public StatusPagerAdapter pagerAdapter;
    public RelativeLayout goBackLayout;
    public RelativeLayout wappIconLayout;
    /**
     * A new dialog is built on every showPermissionDialog call; onResume first dismisses any that
     * is still showing.
     */
    public AlertDialog permissionDialog;

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code that returns OK with data falls through to the folder check.
        if (requestCode == 320 && resultCode != RESULT_OK) {
            Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
        } else if (resultCode == RESULT_OK && intent != null) {
            // A folder is accepted only if its path ends in ".Statuses". Any other choice is
            // dropped without a message, the flag stays false, and the dialog returns on the next
            // resume.
            Uri intentData = intent.getData();
            if (intentData.getPath().endsWith(".Statuses")) {
                // The read and write URI grants are taken as persistable so access survives restarts.
                getContentResolver().takePersistableUriPermission(intentData, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Setting this flag stops showPermissionDialog from showing the dialog on later
                // creates and resumes.
                prefs.settingsEditor.putBoolean("permission_key", true);
                prefs.settingsEditor.apply();
                AppPreferences.whatsappTreeUri = intentData;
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
        setContentView(R.layout.activity_skies_whatsapp);
        new AppPreferences(this);
        context = this;
        prefs = new SettingsPreferences(this);

        // The dialog is offered only on Q and later, and only when the consumer WhatsApp package
        // reports as installed; otherwise a toast is shown. Older versions are not asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isWhatsAppConsumerAppInstalled = StatusFileUtils.isAppInstalled("com.whatsapp", this);
            if (isWhatsAppConsumerAppInstalled) {
                showPermissionDialog();
            } else {
                Toast.makeText(getApplicationContext(), "Your Whatsapp is not installed", Toast.LENGTH_LONG).show();
            }
        }

        this.goBackLayout = (RelativeLayout) findViewById(R.id.relGoBack);
        this.wappIconLayout = (RelativeLayout) findViewById(R.id.relWappIcon);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager_wapp);
        this.tabLayout = (TabLayout) findViewById(R.id.tablayout);

        TabLayout.Tab tabAt = this.tabLayout.getTabAt(0);
        // Tabs are added in the order images, videos, gallery, so index 1 is the videos page that
        // the "video" extra selects below.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtImages)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtVid)));
        TabLayout.Tab tabAt2 = this.tabLayout.getTabAt(1);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtGall)));
        TabLayout.Tab tabAt3 = this.tabLayout.getTabAt(2);

        // In a new activity instance the adapter is null, so one is built; the else branch only
        // refreshes an existing adapter.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        // Swipes in the pager move the tab indicator, and tab taps go to TabSelectionListener.
        this.viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.setOnTabSelectedListener(new TabSelectionListener(this));

        SharedPreferences sharePrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // The extra defaults to false, so without it the first page stays selected.
        if (intent != null && intent.getBooleanExtra("video", false)) {
            this.viewPager.setCurrentItem(1);
        }


        this.wappIconLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean installed = StatusFileUtils.isAppInstalled("com.whatsapp", WhatsAppActivity_CytaVex.this);
                if (installed) {
                    StatusFileUtils.openWhatsapp(WhatsAppActivity_CytaVex.this);
                } else {
                    Toast.makeText(getApplicationContext(), "Your Whatsapp is not installed!", Toast.LENGTH_LONG).show();
                }
            }

        });

        this.goBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });


    }

        public final void showPermissionDialog () {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.permission_skies_dialog, viewGroup, false);
            Button allowAccess = (Button) dialogView.findViewById(R.id.buttonAllow);
            builder.setView(dialogView);
            permissionDialog = builder.create();
            allowAccess.setOnClickListener(new StatusFolderAccessListener(this));

            // The flag reads false until onActivityResult stores it, so a first run shows the
            // dialog; after that the dialog is built but dismissed.
            if (!Boolean.valueOf(prefs.settingsPrefs.getBoolean("permission_key", false))) {
                permissionDialog.show();
            } else {
                permissionDialog.dismiss();
            }

        }

        @Override
        public void onResume () {
            super.onResume();
            // On a first launch onCreate has just shown a dialog; it is dismissed here before
            // showPermissionDialog builds a replacement, so two dialogs are never stacked.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                boolean isWhatsAppConsumerAppInstalled = StatusFileUtils.isAppInstalled("com.whatsapp", this);

                if (isWhatsAppConsumerAppInstalled)
                    showPermissionDialog();
            }
        }

}
