/*
 * Works like the other helper button but for BusinessVideoFragment: if the package is installed it
 * is opened through StatusFileUtils, and otherwise installNowLayout is shown and installLayout is
 * set to open a store page.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.statussaver.status.StatusFileUtils;

public class WhatsAppBusinessButtonListener implements View.OnClickListener {
    public final BusinessVideoFragment owner;


    public WhatsAppBusinessButtonListener(BusinessVideoFragment businessVideoFragment) {
        this.owner = businessVideoFragment;
    }

    public void onClick(View v) {
        if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", owner.getContext())) {
            StatusFileUtils.openBusinessWhatsapp(owner.getContext());
        } else {
            owner.installNowLayout.setVisibility(View.VISIBLE);
            // Each click while the package is missing sets a fresh listener that replaces the old
            // one; a failed startActivity is printed and swallowed, so the click does nothing
            // further.
            owner.installLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en"));
                        owner.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
