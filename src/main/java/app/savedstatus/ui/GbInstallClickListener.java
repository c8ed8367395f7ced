/*
 * Click handler for GbVideoFragment's empty-state button. When the app whose package is named
 * below is installed, StatusFileUtils opens it. Otherwise the fragment's installLayout is revealed
 * and its button is wired to open a web page in whatever app handles ACTION_VIEW.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.statussaver.status.StatusFileUtils;

public class GbInstallClickListener implements View.OnClickListener {
    public final GbVideoFragment fragment;

    public GbInstallClickListener(GbVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String packageName = "com.gbwhatsapp";
        if (StatusFileUtils.isAppInstalled(packageName, fragment.getContext())) {
            StatusFileUtils.openGbWhatsapp(fragment.getContext());
        } else {
            fragment.installLayout.setVisibility(View.VISIBLE);
            // Each click while the app is missing replaces the earlier listener, since a view
            // holds a single OnClickListener.
            fragment.installButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://androidapksfree.com/gb-whatsapp/com-gbwhatsapp/"));
                        fragment.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
