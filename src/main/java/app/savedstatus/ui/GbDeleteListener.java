/*
 * Handles the Yes button of the multi-select delete dialog in the GB saved grid. It shows the
 * loader. About a second later, on the main thread, it collects the selected paths, deletes those
 * files, ends the action mode and reloads through onResume. Unlike the Business listener, it shows
 * no toasts.
 */
package app.savedstatus.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.ArrayList;

public class GbDeleteListener implements DialogInterface.OnClickListener {
    public final GbSavedFragment fragment;
    public final ActionMode actionMode;


    public GbDeleteListener(GbSavedFragment fragment, ActionMode actionMode) {
        this.fragment = fragment;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.mediaLoader.dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.mediaLoader.dialog.dismiss();
                // The selection is read before actionMode.finish, because finishing the mode
                // clears the adapter's selection.
                fragment.selectedPositions = fragment.adapter.getSelectedItems();
                fragment.selectedPaths = new ArrayList<>();
                // All paths are gathered first, from the last selected position to the first, so
                // the deletes below no longer look at items.
                for (int i = fragment.selectedPositions.size() - 1; i >= 0; i--) {
                    fragment.selectedPaths.add(fragment.items.get(fragment.selectedPositions.get(i)).sourceUrl);
                }
                // A single try covers the whole loop, so an exception on one file skips every file
                // after it.
                try {
                    for (int j = 0; j < fragment.selectedPaths.size(); j++) {
                        File file = new File(fragment.selectedPaths.get(j));
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error_message", e.getMessage());
                }
                actionMode.finish();
                fragment.onResume();
            }
        }, 1000);
    }
}
