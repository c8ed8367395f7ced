package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Install button of StatusImageFragment's helper card: opens the WhatsApp store page. If no app
 * handles it, the exception is caught and logged.
 */
public final class WhatsAppStoreClickListener implements View.OnClickListener {
    public final StatusImageFragment owner;

    @Override
    public final void onClick(View view) {
        try {
            String packageName = "com.whatsapp";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            owner.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WhatsAppStoreClickListener(StatusImageFragment owner) {
        this.owner = owner;
    }
}
