package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Install button of VideoFragment's helper card: opens the WhatsApp store page. If no app handles
 * it, the exception is caught and logged.
 */
public final class InstallLinkListener implements View.OnClickListener {
    public final VideoFragment fragment;

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InstallLinkListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
}
