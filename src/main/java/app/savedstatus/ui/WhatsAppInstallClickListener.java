/*
 * Open-button handler for StatusImageFragment. If package com.whatsapp is installed,
 * StatusFileUtils opens it. Otherwise installNowContainer is shown and installContainer is pointed
 * at WhatsAppStoreClickListener.
 */
package app.savedstatus.ui;

import android.view.View;

import app.statussaver.status.StatusFileUtils;

public final class WhatsAppInstallClickListener implements View.OnClickListener {
    public final StatusImageFragment owner;
    @Override
    public final void onClick(View v) {
        if (StatusFileUtils.isAppInstalled("com.whatsapp", owner.getContext())) {
            StatusFileUtils.openWhatsapp(owner.getContext());
        } else {
            owner.installNowContainer.setVisibility(View.VISIBLE);
            owner.installContainer.setOnClickListener(new WhatsAppStoreClickListener(owner));
        }
    }
    public WhatsAppInstallClickListener(StatusImageFragment owner){this.owner=owner;}
}
