/*
 * Handles the Yes button of the multi-select delete dialog in the Business saved grid. It shows
 * the fragment's loader. About a second later, on the main thread, it deletes the selected files
 * one at a time, asks the media scanner to rescan each deleted path and shows a toast for each
 * file. It then ends the action mode and reloads the grid through the fragment's onResume.
 */
package app.savedstatus.ui;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.ArrayList;

public class BusinessDeleteListener implements DialogInterface.OnClickListener {
    public final BusinessSavedFragment fragment;
    /**
     * The action mode that opened the dialog; finishing it runs onDestroyActionMode, which clears
     * the adapter's selection.
     */
    public final ActionMode actionMode;


    public BusinessDeleteListener(BusinessSavedFragment fragment, ActionMode actionMode) {
        this.fragment = fragment;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.mediaLoader.dialog.show();
        // The Handler takes the looper of the thread running onClick, which is the main thread for
        // dialog clicks, so the deletion also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.mediaLoader.dialog.dismiss();
                // The selection is read before actionMode.finish below, because finishing the mode
                // clears the adapter's selection.
                fragment.selectedPositions = fragment.adapter.getSelectedItems();
                fragment.selectedPaths = new ArrayList<>();
                // Walks from the last selected position to the first, so selectedPaths collects
                // paths in reverse order and its last entry is the file being handled in this
                // pass.
                for (int i = fragment.selectedPositions.size() - 1; i >= 0; i--) {
                    fragment.selectedPaths.add(fragment.items.get(fragment.selectedPositions.get(i)).sourceUrl);
                    File file = new File(fragment.items.get(fragment.selectedPositions.get(i)).sourceUrl);
                    try {
                        if (file.exists()) {
                            if (file.delete()) {
                                file.delete();
                                // Rescans the path added in this pass so the media index can catch
                                // up with the removal.
                                MediaScannerConnection.scanFile(fragment.getContext(), new String[]{fragment.selectedPaths.get(fragment.selectedPaths.size() - 1)}, null, null);
                                Toast.makeText(fragment.getContext(), "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(fragment.getContext(), "File Not Deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                        fragment.items.remove(fragment.selectedPaths.get(fragment.selectedPaths.size() - 1));
                        fragment.adapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        // A failure on one file is logged, and the loop moves on to the next
                        // selected position.
                        e.printStackTrace();
                        Log.e("error_message", e.getMessage());
                    }
                }
                // Finishing ends the selection, and onResume then reloads items from disk.
                actionMode.finish();
                fragment.onResume();
            }
        }, 1000);
    }
}
