/*
 * Handles the helper card's open button: if the package named below is installed, it is opened
 * through StatusFileUtils; otherwise the fragment's install prompt is shown and its button is set
 * to open a web page.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.statussaver.status.StatusFileUtils;

public class GbWhatsAppButtonListener implements View.OnClickListener {
    public final GbImageFragment owner;


    public GbWhatsAppButtonListener(GbImageFragment gbImageFragment) {
        this.owner = gbImageFragment;
    }

    public void onClick(View v) {
        if (StatusFileUtils.isAppInstalled("com.gbwhatsapp", owner.getContext())) {
            StatusFileUtils.openGbWhatsapp(owner.getContext());
        } else {
            owner.install_now_layout.setVisibility(View.VISIBLE);
            // A new listener is set on every click while the app is missing, replacing any earlier
            // one; a failing startActivity, e.g. with no browser present, is printed and ignored.
            owner.install_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://androidapksfree.com/gb-whatsapp/com-gbwhatsapp/"));
                        owner.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
