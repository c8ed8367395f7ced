/*
 * Closes the given dialog when the view it is attached to is clicked; the activity argument is not
 * stored.
 */
package app.media.callbacks;

import android.app.Dialog;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GeneralSettingActivity_CytaVex;

public class SettingsDialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public SettingsDialogDismissListener(GeneralSettingActivity_CytaVex activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
