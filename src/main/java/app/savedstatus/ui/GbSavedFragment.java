/*
 * Shows the saved GB statuses as a three-column grid with multi-select share and delete. loadFiles
 * takes the folder from StatusFileUtils.gbDownloadDir or a fixed folder under external storage. A
 * GbScanRunnable lists it on a worker thread and posts back through handler, where items is
 * refilled and GbShowListRunnable or HideLoadingRunnable updates the views. Selection goes through
 * toggleSelection and GbActionCallback, whose delete button leads to GbDeleteListener. Deletes end
 * by calling onResume, which clears items and runs loadFiles again.
 */
package app.savedstatus.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.StatusBarHelper;
import app.media.adapter.SavedFilesAdapter;
import app.statussaver.status.OnStatusActionListener;
import app.statussaver.status.ProgressDialogHelper;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.util.PathBuilder;

public class GbSavedFragment extends Fragment implements OnStatusActionListener {

    /**
     * GbScanRunnable refills this on the main thread from its worker's scan, and the adapter reads it
     * there.
     */
    public final List<StatusItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public RelativeLayout noDataLayout;
    public SavedFilesAdapter adapter;
    /**
     * Rebuilt on every loadFiles call; toggleSelection passes it to startSupportActionMode.
     */
    public GbActionCallback actionCallback;
    /**
     * Non-null only while a selection action mode is open; toggleSelection sets it and
     * onDestroyActionMode resets it to null.
     */
    public ActionMode actionMode;
    /**
     * Bound to the looper of the thread that builds the fragment; GbScanRunnable posts through it
     * so the views are updated on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Set by loadFiles before the scan thread starts, and read by that thread.
     */
    public File savedDir;
    /**
     * Filled by GbDeleteListener with the selected paths in reverse selection order.
     */
    public List<String> selectedPaths;
    public List<Integer> selectedPositions;
    /**
     * Adapter position that onResume scrolls back to.
     */
    public static final int defaultPosition = 0;

    /**
     * Created in onViewCreated; its dialog stays up while a multi-select delete waits.
     */
    public ProgressDialogHelper mediaLoader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_wapp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.savedRecyclerView);
        noDataLayout = view.findViewById(R.id.rel_no_Datafound);
        progressBar = view.findViewById(R.id.progressBar);

        mediaLoader = new ProgressDialogHelper(getContext());

        // The scan's posted results cannot run until this method returns, so the layout manager
        // below is in place by then.
        loadFiles();

        // GridLayoutManager extends LinearLayoutManager, which is why the casts in onResume
        // succeed.
        GridLayoutManager layoutManager =
                new GridLayoutManager(getContext(), 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onResume() {
        // Ending an open selection first clears the adapter's selection before items is replaced.
        if (actionMode != null) {
            actionMode.finish();
        }
        // Any exception in this block is printed, and onResume still goes on to the scroll and to
        // super.onResume.
        try {
            // The grid is detached and emptied so that only the new scan's results appear; the
            // show-list step attaches a fresh adapter.
            recyclerView.setAdapter(null);
            items.clear();
            loadFiles();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Scrolls back to defaultPosition; if that throws, the catch retries with
            // scrollToPositionWithOffset and a zero offset.
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(GbSavedFragment.defaultPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(GbSavedFragment.defaultPosition, 0);
            }
        }

        super.onResume();
    }



    @Override
    public void onItemAction(StatusItem item, int position) {
        new AlertDialog.Builder(requireActivity(), R.style.MyCustomDialogTheme)
                .setTitle(requireActivity().getResources().getString(R.string.txtDialogAlert))
                .setMessage(requireActivity().getResources().getString(R.string.txtJunk))
                .setPositiveButton(requireActivity().getResources().getString(R.string.txtYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs about a second later on the thread that handled the click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An exception from the delete is logged, and the reload still
                                    // follows.
                                    File file = new File(item.file.getAbsolutePath());
                                    file.delete();
                                } catch (Exception e) {
                                    Log.e("tag", e.getMessage());
                                }
                                // The screen may have been left during the wait.
                                if (!isAdded()) return;
                                Toast.makeText(requireActivity(), "File deleted successfully", Toast.LENGTH_SHORT).show();
                                // onResume reloads the folder, so the grid is rebuilt from what
                                // remains on disk.
                                onResume();
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Picks savedDir and starts a background scan, or shows the empty view at once when the folder
     * is missing. Unlike the Business screen, the folder does not depend on the Android version.
     * It must run on the main thread, because the missing-folder branch touches the views.
     */
    public final void loadFiles() {
        actionCallback = new GbActionCallback();
        String GB_SAVE_FOLDER = "Whatsapp Statuses/GBWhatsapp";
        // A folder set in StatusFileUtils.gbDownloadDir is used; otherwise the path is built from
        // the external storage path, the separator and GB_SAVE_FOLDER.
        if (StatusFileUtils.gbDownloadDir != null) {
            savedDir = new File(StatusFileUtils.gbDownloadDir);
        } else {
            StringBuilder sb = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath());
            savedDir = new File(PathBuilder.join(sb, File.separator, GB_SAVE_FOLDER));
        }
        if (savedDir.exists()) {
            // Each call starts its own thread, and its results come back through handler.
            new Thread(new GbScanRunnable(this)).start();
        } else {
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Drives the selection action mode: it inflates the menu and handles delete, share and cancel.
     * However the mode ends, onDestroyActionMode clears the selection and resets actionMode.
     */
    public class GbActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            StatusBarHelper.restoreStatusBar(getActivity());
            mode.getMenuInflater().inflate(R.menu.revoapp_menu_tb_items, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu did not change when toggleSelection calls
            // invalidate.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.toolbar_delete) {
                // The mode stays open until GbDeleteListener finishes it, so the listener can
                // still read the selection.
                GbSavedFragment.this.confirmDeleteDialog(mode);
                return true;
            }
            if (id == R.id.toolbar_share) {
                // Paths are gathered before mode.finish, because finishing clears the adapter's
                // selection.
                List<Integer> selectedPositions = adapter.getSelectedItems();
                ArrayList<String> paths = new ArrayList<>();
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    paths.add(items.get(selectedPositions.get(i)).sourceUrl);
                }
                StatusFileUtils.shareImages(paths, getContext());
                mode.finish();
                return true;
            }
            if (id == R.id.toolbar_cancel) {
                mode.finish();
                return true;
            }
            // Unrecognised menu items are reported as not handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            actionMode = null;
            StatusBarHelper.restoreStatusBar(getActivity());
        }
    }

    /**
     * Toggles one cell: the first toggle opens the action mode, a toggle that leaves nothing
     * selected ends it, and any other toggle sets the title to the count followed by the
     * txtSelected string.
     */
    public static void toggleSelection(GbSavedFragment frag, final int position) {
        if (frag.actionMode == null) {
            frag.actionMode = ((AppCompatActivity) frag.getActivity())
                    .startSupportActionMode(frag.actionCallback);
        }
        frag.adapter.toggleSelection(position);
        int count = frag.adapter.getSelectedCount();
        if (count == 0) {
            // Finishing runs onDestroyActionMode, which resets actionMode to null, so the next
            // toggle opens a new mode.
            frag.actionMode.finish();
            return;
        }
        frag.actionMode.setTitle(count + frag.getResources().getString(R.string.txtSelected));
        // invalidate makes the framework call onPrepareActionMode again.
        frag.actionMode.invalidate();
    }

    /**
     * Asks before deleting the current selection; Yes hands the fragment and the mode to
     * GbDeleteListener.
     */
    private void confirmDeleteDialog(ActionMode mode) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyCustomDialogTheme);
        builder.setTitle(getResources().getString(R.string.txtDialogAlert))
                .setMessage(getResources().getString(R.string.txtJunk))
                .setPositiveButton(getResources().getString(R.string.txtYes), new GbDeleteListener(GbSavedFragment.this, mode))
                .setNegativeButton("NO", DismissClickListener.INSTANCE);

        builder.create().show();
    }


}
