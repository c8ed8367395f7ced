/*
 * Shows the video files of the status folder held in StatusFileUtils in a three-column grid, and
 * lets the user save or share a selection of them. onViewCreated lists and filters the folder
 * once. GbVideoItemListener turns taps and long presses into toggleSelection calls, which open an
 * action mode driven by VideoActionModeCallback. The fragment, the listener and the callback share
 * items, adapter and actionMode, and adapter positions index directly into items. Saving copies
 * each chosen file into gbDownloadDir through copyRecursive and copyFile. An empty list instead
 * shows a helper card that opens the app or offers an install page.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.VideoStatusAdapter;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import app.util.StatusBarHelper;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GbVideoFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Holds only the video items of the status folder, in name order. Positions passed by the
     * adapter are indexes into this list.
     */
    public List<StatusItem> items;
    public VideoStatusAdapter adapter;
    public CardView helperCard;
    /**
     * Created in onViewCreated before any toggle can run, because toggleSelection hands it to
     * startSupportActionMode.
     */
    public VideoActionModeCallback actionCallback;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Posted tasks run
     * on that thread after the current call returns.
     */
    public final Handler handler = new Handler();
    /**
     * Null while no selection toolbar is shown. toggleSelection opens it and onDestroyActionMode
     * sets it back to null.
     */
    public ActionMode actionMode;
    public RelativeLayout videosContainer,installButtonLayout;
    public LinearLayout installLayout;

    /**
     * Same selection rules as in SavedImagesFragment: finish() at zero, otherwise a title made of the
     * count plus txtSelected.
     */
    public static void toggleSelection(GbVideoFragment fragment, int position) {
        // The first toggle opens the mode, and later toggles reuse it until it is destroyed.
        if (fragment.actionMode == null) {
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
        }

        fragment.adapter.toggleSelection(position);
        int selectedItemCount = fragment.adapter.getSelectedCount();
        if (selectedItemCount == 0) {
            // finish() ends in onDestroyActionMode, which clears the selection and nulls
            // actionMode, so the next long press starts a fresh mode.
            fragment.actionMode.finish();
        } else {
            // With two items selected, the title is "2" followed directly by the txtSelected
            // string.
            fragment.actionMode.setTitle(String.valueOf(selectedItemCount) + fragment.getResources().getString(R.string.txtSelected));
            fragment.actionMode.invalidate();
        }
    }

    //////////////////////////////copy code///////////////////////////
    public void copyFile(File sourceFile, File saveFile) throws IOException {

        // Creates any missing parent folders first, so the copy also works when the download
        // folder does not exist yet.
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }

        // An existing target is kept at this step but truncated when the FileOutputStream below
        // opens it, so a save overwrites it.
        if (!saveFile.exists()) {
            saveFile.createNewFile();
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(sourceFile).getChannel();
            dst = new FileOutputStream(saveFile).getChannel();
            // Requests src.size() bytes from the source and writes them from position 0 of the
            // target.
            dst.transferFrom(src, 0, src.size());
            // The toast shows once per copied file, so saving three videos shows it three times.
            Toast.makeText(getContext(), "Videos Saved", Toast.LENGTH_SHORT).show();
            // The broadcast asks the media scanner to index the new file so that gallery apps can
            // list it.
            Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(saveFile);
            intent.setData(uri);
            getContext().sendBroadcast(intent);

        } finally {
            // Both channels are closed whether the copy finishes or throws, and the IOException
            // still reaches the caller.
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }

        }

    }

    /**
     * Copies sourcePath into the folder destinationDir under its own name. Given "/a/v.mp4" and
     * "/d" it writes "/d/v.mp4". A folder "/a/x" is copied entry by entry into "/d/x". Any
     * exception is printed and ends that call.
     */
    public void copyRecursive(String sourcePath, String destinationDir) {
        try {
            File source = new File(sourcePath);
            // The target keeps the source's own name inside destinationDir.
            File target = new File(destinationDir, source.getName());

            if (source.isDirectory()) {
                // Each entry recurses with target as its new destination, so "/a/x/y.mp4" lands in
                // "/d/x/y.mp4". The folder itself is made only when copyFile creates a parent, so
                // an empty folder produces nothing.
                for (String fileName : source.list()) {
                    copyRecursive(new File(source, fileName).getPath(), target.getPath());
                }
            } else {
                copyFile(source, target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    ///////////////////////////////copy code///////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skies_video_gb, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        recyclerView = itemView.findViewById(R.id.recyclerViewVideo);
        helperCard = itemView.findViewById(R.id.cvHelper);
        videosContainer = itemView.findViewById(R.id.videos_container);
        installButtonLayout=itemView.findViewById(R.id.rel_btn_install);
        installLayout = itemView.findViewById(R.id.lin_install_now);

        // An empty builder yields a VM policy with no checks, and setVmPolicy replaces any VM
        // policy set earlier for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        recyclerView.setHasFixedSize(true);
        // Three columns. The adapter is attached later, and only when the folder had entries.
        RecyclerView.LayoutManager itemDecoration = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(itemDecoration);
        items = new ArrayList<>();
        actionCallback = new VideoActionModeCallback();
        File dir = StatusFileUtils.gbWhatsappStatusDir;
        // A missing folder leaves items empty, so the helper card below is shown.
        if (dir.exists()) {
            try {
                File[] listFiles = dir.listFiles();
                items.clear();
                // listFiles() returns null when the path is not a readable directory. That case
                // and an empty folder both go to InstallButtonTask, which runs after this method
                // returns.
                if (listFiles != null && listFiles.length > 0) {
                    // File ordering compares path names, so the grid follows file-name order.
                    Arrays.sort(listFiles);
                    for (File file : listFiles) {
                        StatusItem statusItem = new StatusItem(file, file.getName(), file.getAbsolutePath());
                        // Only items whose isVideo flag is set are kept. A folder with files but
                        // no videos still gets an adapter over an empty list.
                        if (statusItem.isVideo) {
                            items.add(statusItem);
                        }
                    }
                    adapter = new VideoStatusAdapter(items, videosContainer,"gbwa_vid");
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // From here on, taps and long presses reach GbVideoItemListener.
                    adapter.clickListener = new GbVideoItemListener(this);
                } else {
                    handler.post(new InstallButtonTask(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Visibility is decided from items alone, so a missing folder, an empty one and one
        // without videos all show the helper card.
        if (!items.isEmpty()) {
            helperCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            helperCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Button mButton = helperCard.findViewById(R.id.open_whats_app);
            // Same steps as GbInstallClickListener: open the app named by packageName when it is
            // installed, otherwise reveal installLayout and wire its button to a web page.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String packageName = "com.gbwhatsapp";
                    if (StatusFileUtils.isAppInstalled(packageName,getContext())) {
                        StatusFileUtils.openGbWhatsapp(getContext());
                    } else {
                        installLayout.setVisibility(View.VISIBLE);
                        installButtonLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://androidapksfree.com/gb-whatsapp/com-gbwhatsapp/"));
                                    startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }
        super.onViewCreated(itemView, savedInstanceState);
    }

    /**
     * Action-mode callback for the video selection toolbar. As an inner class it reads the
     * fragment's adapter, items and actionMode directly.
     */
    public class VideoActionModeCallback implements ActionMode.Callback {
        public boolean onCreateActionMode(ActionMode actionModeHandle, Menu menu) {
            GBActivity_CytaVex activity = (GBActivity_CytaVex) getActivity();
            // Returning true lets the mode start with this menu.
            actionModeHandle.getMenuInflater().inflate(R.menu.revoapp_menu_tb, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode actionModeHandle, Menu menu) {
            // Returning false tells the mode that the menu was not changed on invalidate().
            return false;
        }

        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            // For each selected item, the file name after the last "/" is checked, e.g.
            // "/x/y/clip.mp4" gives "clip.mp4". Each name already downloaded shows its own toast.
            // The others are copied into gbDownloadDir.
            if (itemId == R.id.toolbar_download) {
                List<Integer> selectedPositions = adapter.getSelectedItems();
                Log.d("TAG", "downloadImages: " + selectedPositions);
                String mFileName ;
                for (int i = 0; i < selectedPositions.size(); i++) {
                    StatusItem mItem = items.get(selectedPositions.get(i));
                    String mDownloadUrl=mItem.sourceUrl;
                    // A path without "/" gives lastIndexOf -1, so the whole path is used as the
                    // name.
                    mFileName = mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/") + 1);
                    getContext();
                    if (StatusFileUtils.isGbFileDownloaded(mFileName)) {
                        Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                        } else {
                        String storedLocation=mDownloadUrl;
                        String scrlocation=StatusFileUtils.gbDownloadDir;
                        // copyRecursive catches its own errors, so a failed copy does not stop the
                        // loop.
                        copyRecursive(storedLocation, scrlocation);}
                }
                // The mode finishes after the loop, whether files were copied or skipped.
                actionMode.finish();
                return true;
            } else if (itemId == R.id.toolbar_share) {
                List<Integer> selectedPositions = adapter.getSelectedItems();
                ArrayList<String> videoPaths = new ArrayList<>();
                // Paths are collected from the last selected entry to the first.
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {


                    videoPaths.add(items.get(selectedPositions.get(i)).sourceUrl);

                }

                StatusFileUtils.shareVideos(videoPaths, getContext());
                actionMode.finish();

                return true;
            } else if (itemId != R.id.toolbar_cancel) {
                return false;
            } else {
                actionMode.finish();
                return true;
            }
        }

        public void onDestroyActionMode(ActionMode actionModeHandle) {
            // Clearing the adapter selection and nulling actionMode let the next long press open a
            // new mode. This runs after each finish() above.
            adapter.clearSelection();
            actionMode = null;
            StatusBarHelper.restoreStatusBar((GBActivity_CytaVex) getActivity());
        }
    }
}
