/*
 * Click handler for the helper card's open button. If the com.whatsapp package is installed, it
 * opens that app. Otherwise it reveals the install layout and makes the install container start
 * InstallLinkListener on click.
 */
package app.savedstatus.ui;

import android.view.View;

import app.statussaver.status.StatusFileUtils;

public final class OpenWhatsAppClickListener implements View.OnClickListener {
    public final VideoFragment fragment;

    @Override
    public final void onClick(View view) {
        if (StatusFileUtils.isAppInstalled("com.whatsapp", fragment.getContext())) {
            StatusFileUtils.openWhatsapp(fragment.getContext());
            return;
        }
        fragment.installLayout.setVisibility(View.VISIBLE);
        fragment.installContainer.setOnClickListener(new InstallLinkListener(fragment));
    }

    public OpenWhatsAppClickListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }
}
