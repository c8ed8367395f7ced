/*
 * Drives the home screen: four cards lead to the WhatsApp, Business, settings and GB paths, and a
 * navigation drawer header holds direct chat, web, store, privacy policy and quit items. onCreate
 * wires every listener and, when notifications are enabled in AppPreferences, makes sure
 * StatusObserverService_CytaVex is running. onResume asks for storage permission on older Android
 * and rebuilds the static download folder paths in StatusFileUtils each time the screen returns.
 * Back presses and the quit item both go through showExitDialog, which finishes the activity only
 * when the user confirms.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.media.callbacks.OpenDirectChatClickListener;
import app.media.callbacks.OpenGbClickListener;
import app.media.callbacks.OpenSettingsClickListener;
import app.media.callbacks.OpenWhatsAppWebClickListener;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.cytavex.statussaver.savestatus.storydownloader.R;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

import java.io.File;

public class HomeActivity_CytaVex extends AppCompatActivity {
    public AppPreferences prefs;
    public RelativeLayout whatsappCard, businessCard, settingsCard, gbCard; // cards

    public View bottomSheet;
    /**
     * This array is what the permission request sends, while onResume checks the separate
     * requiredPermissions array; both hold the same two permissions.
     */
    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public LinearLayout wappDirectChat, whatsappWeb, quitApp, rateUs, privacyPolicy, moreApps; // drawer menus
    public ImageView drawerButton;
    public DrawerLayout drawerLayout;
    /**
     * Public and non-final; if it is set to null, onResume skips the check and sends no request.
     */
    public String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skies_home);

        prefs=new AppPreferences(HomeActivity_CytaVex.this);

        getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).edit();
        // BottomSheetBehavior.from throws unless the view's parent is a CoordinatorLayout and the
        // view carries a BottomSheetBehavior, so the layout must provide both.
        BottomSheetBehavior.from(bottomSheet = findViewById(R.id.bottom_sheet));

        drawerButton = findViewById(R.id.drawerbtn);
        whatsappCard = findViewById(R.id.relWappCard);
        businessCard = findViewById(R.id.relBSCard);
        settingsCard = findViewById(R.id.relSettings);
        gbCard = findViewById(R.id.relGBCard);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation);

        // The drawer's menu rows live in header view 0 of the NavigationView, so they are looked
        // up there rather than on the activity.
        View v = navigationView.getHeaderView(0);

        wappDirectChat = v.findViewById(R.id.relWappDirectChat);
        whatsappWeb = v.findViewById(R.id.relWhatsappWeb);
        quitApp = v.findViewById(R.id.quiteapp);
        rateUs = v.findViewById(R.id.rateus);
        privacyPolicy = v.findViewById(R.id.pivacypolicy);
        moreApps = v.findViewById(R.id.moreapps);


        quitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
                drawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles the left drawer: it opens when closed and closes when open.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+"Example+Studio")));
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure to open the store page is printed and ignored, and the drawer still
                // closes afterward.
                try {
                    String appPackageName = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio-policy.example/privacy-policy.html")));
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });






        whatsappCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context only names the target class here; startActivity still
                // runs on this activity.
                Intent intent = new Intent(getApplicationContext(), WhatsAppActivity_CytaVex.class);
                startActivity(intent);
            }
        });

        settingsCard.setOnClickListener(new OpenSettingsClickListener(HomeActivity_CytaVex.this));

        businessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BusinessActivity_CytaVex.class);
                startActivity(intent);
            }
        });


        gbCard.setOnClickListener(new OpenGbClickListener(HomeActivity_CytaVex.this));
        wappDirectChat.setOnClickListener(new OpenDirectChatClickListener(HomeActivity_CytaVex.this));
        whatsappWeb.setOnClickListener(new OpenWhatsAppWebClickListener(HomeActivity_CytaVex.this));


        // The service check runs only while notifications are on; with them off nothing is started
        // here.
        if (this.prefs.isNotificationEnabled()) {
            boolean serviceIsRunning = false;

            // Scans running services for this exact class name; on Android 8.0 and above
            // getRunningServices returns only the caller's own services, which still covers this
            // app's service.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (StatusObserverService_CytaVex.class.getName().equals(runningServiceInfo.service.getClassName())) {
                    serviceIsRunning = true;
                    break;
                }
            }

            if (!serviceIsRunning) {
                try {
                    // The flag is already true on this path, so writing it again leaves it set.
                    this.prefs.setNotificationEnabled(true);
                    Log.d("TAG", "startNotificationService:  NOT RUNNING");
                    try {
                        // API 26 and above need startForegroundService; any failure while starting
                        // is printed and the screen carries on.
                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(new Intent(this, StatusObserverService_CytaVex.class));
                        } else {
                            startService(new Intent(this, StatusObserverService_CytaVex.class));
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Storage permissions are checked only on API 29 and below. A request with code 101 goes
        // out if any one of them is not granted. The check runs
        // on every resume, so a denied permission is asked for again the next time the screen
        // resumes.
        if (Build.VERSION.SDK_INT <= 29) {

            boolean b = false;
            if (requiredPermissions != null) {
                int length = requiredPermissions.length;
                int i = 0;
                // Stops at the first permission not granted, with b recording that at least one is
                // missing.
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        b = true;
                        break;
                    } else {
                        i++;
                    }
                }
            }

            if (b) {
                ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 101);
            }
        }


        // These static paths are rebuilt on every resume from the external storage root; for
        // example, a root of /storage/emulated/0 gives /storage/emulated/0/Whatsapp
        // Statuses/BusinessWhatsapp for business and /storage/emulated/0/Whatsapp
        // Statuses/GBWhatsapp for GB.
        StatusFileUtils.customDownloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Whatsapp Statuses";
        File statusDir = StatusFileUtils.whatsappStatusDir;
        StatusFileUtils.businessDownloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Whatsapp Statuses" + "/" + "BusinessWhatsapp";
        Log.d("lolo", "onResume: "+ StatusFileUtils.businessDownloadDir);
        StatusFileUtils.gbDownloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Whatsapp Statuses" + "/" + "GBWhatsapp";

        String str = Environment.getExternalStorageDirectory().getPath();
    }




    @Override
    public  void onBackPressed() {
        showExitDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    public void showExitDialog() {
        Dialog dialog = new Dialog(HomeActivity_CytaVex.this);
        // Not cancelable, so only No or Yes closes it; Yes dismisses the dialog before finishing
        // the activity so its window is gone first.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_exit_dialog);
        TextView mYes = dialog.findViewById(R.id.Dialog_Yes);
        TextView mNo = dialog.findViewById(R.id.Dialog_No);
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HomeActivity_CytaVex.this.finish();


            }
        });
        dialog.show();
    }
}
