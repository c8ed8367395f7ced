/*
 * Dialog button listener whose only action is to dismiss its dialog. SavedImagesFragment passes
 * the stateless shared INSTANCE as the NO button of its delete prompt.
 */
package app.savedstatus.ui;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnClickListener {
    public static final CancelDismissListener INSTANCE = new CancelDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
