/*
 * Handles taps on the helper card's open button. When package com.whatsapp.w4b is installed,
 * StatusFileUtils opens it. Otherwise the fragment's install layout is revealed and the install
 * container is made to open that package's store page.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class BusinessInstallClickListener implements View.OnClickListener {
    public final BusinessStatusFragment fragment;
    @Override public void onClick(View v) {
        if (app.statussaver.status.StatusFileUtils.isAppInstalled("com.whatsapp.w4b", fragment.getContext())) {
            app.statussaver.status.StatusFileUtils.openBusinessWhatsapp(fragment.getContext());
        } else {
            fragment.installLayout.setVisibility(View.VISIBLE);
            // Each tap while the package is missing sets a fresh listener, replacing the one
            // before it. A failure to start the store intent is only printed.
            fragment.installContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en"));
                        fragment.startActivity(appIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public BusinessInstallClickListener(BusinessStatusFragment fragment) {
        this.fragment = fragment;
    }
}
