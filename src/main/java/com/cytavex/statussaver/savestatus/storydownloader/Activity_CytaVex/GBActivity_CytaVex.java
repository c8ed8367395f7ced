/*
 * Shows GB statuses in images, videos and gallery tabs backed by GbPagerAdapter, with no
 * folder-permission step. Pager swipes update the tab strip, and tab taps go to
 * GBTabSelectedListener. A video=true extra from GbFileObserver's notification opens the videos
 * tab. The header icon opens the app with package com.gbwhatsapp when it is installed, and
 * otherwise shows a toast.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.media.adapter.GbPagerAdapter;
import app.media.callbacks.GBTabSelectedListener;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;

import com.google.android.material.tabs.TabLayout;
import com.cytavex.statussaver.savestatus.storydownloader.R;

public class GBActivity_CytaVex extends AppCompatActivity {

    public static final int defaultTabIndex = 0;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public GbPagerAdapter pagerAdapter;
    public RelativeLayout goBackLayout, gbIconLayout;


    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skies_gb);

        // AppPreferences is constructed with this activity before any view setup, and the instance
        // is not kept.
        new AppPreferences(this);

        goBackLayout = findViewById(R.id.relGoBack);
        gbIconLayout = findViewById(R.id.relGBWappIcon);
        viewPager = findViewById(R.id.viewpager_wapp);
        tabLayout = findViewById(R.id.tablayout);

        // Tabs are added in a fixed order, so index 1 is the videos tab that the video extra
        // selects.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtImages)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtVid)));
        tabLayout.getTabAt(1);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txtGall)));
        tabLayout.getTabAt(2);

        // A new adapter is created on every onCreate, and notifyDataSetChanged() is called on it
        // before it is attached to the pager.
        pagerAdapter = new GbPagerAdapter(getSupportFragmentManager());

        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab strip in step with swipes; the reverse direction is left to
        // GBTabSelectedListener.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new GBTabSelectedListener(this));

        // The default false means a launch without the extra stays on tab 0, while the
        // notification for a .mp4 file sets it to true.
        if (getIntent() != null && getIntent().getBooleanExtra("video", false)) {
            viewPager.setCurrentItem(1);
        }

        // Goes through the back-press dispatcher directly, the same call onBackPressed makes.
        goBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GBActivity_CytaVex.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });

        gbIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked on every tap, so installing the app while this screen is open is picked
                // up at once.
                if (StatusFileUtils.isAppInstalled("com.gbwhatsapp", GBActivity_CytaVex.this)) {
                    StatusFileUtils.openGbWhatsapp(GBActivity_CytaVex.this);
                } else {
                    Toast.makeText(getApplicationContext(), "Your GBWhatsapp is not installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
