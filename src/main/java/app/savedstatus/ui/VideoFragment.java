/*
 * Shows status videos in a three-column grid and lets the user select, save or share them.
 * onViewCreated fills the shared videos list in one of two ways: straight from
 * StatusFileUtils.whatsappStatusDir when that folder exists, or by starting VideoScanTask on a
 * document-tree uri. It shows the helper card when nothing is found. Taps and long presses go
 * through toggleSelection, which starts the ActionCallback mode on the first selection. Its menu
 * items pass the adapter's selected positions, which index into videos, to downloadVideos or
 * shareVideos. Saving goes through saveToGallery on API 29 and later, and through copyDirectory
 * and copyFile before that.
 */
package app.savedstatus.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.VideoStatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.util.StatusBarHelper;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends Fragment {
    public static final int INITIAL_INDEX = 0;
    public VideoStatusAdapter adapter;
    /**
     * Non-null only while the selection mode runs. toggleSelection starts the mode when this is
     * null, and onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;
    public ActionCallback actionCallback;
    public CardView helperCard;
    public LinearLayout installLayout;
    public RelativeLayout installContainer;
    public RecyclerView recyclerView;
    public RelativeLayout videosContainer;
    /**
     * Backs the adapter, so adapter positions and selected indices index into this list.
     * VideoScanTask appends to it from a background thread before it posts the adapter setup.
     */
    public List<StatusItem> videos = new ArrayList<>();
    /**
     * Both are written by VideoScanTask for each matching child, so after a scan they hold the
     * last match.
     */
    public String relativePath;
    public String videoPath;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, and the
     * posted ShowHelperTask runs there.
     */
    public final Handler handler = new Handler();

    /**
     * Menu handling for the selection mode. Each handled item ends the mode, and
     * onDestroyActionMode then clears the adapter's selection.
     */
    public class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.toolbar_download) {
                // Downloading must come before mode.finish, because finishing clears the selection
                // that downloadVideos reads. The cast requires the host activity to be
                // WhatsAppActivity_CytaVex, whose pager is then moved to its first page.
                downloadVideos();
                ((WhatsAppActivity_CytaVex) requireActivity()).viewPager.setCurrentItem(0);
                mode.finish();
                return true;
            } else if (item.getItemId() == R.id.toolbar_share) {
                // Same order as for download: shareVideos reads the selection before finish clears
                // it.
                shareVideos();
                mode.finish();
                return true;
            } else if (item.getItemId() == R.id.toolbar_cancel) {
                mode.finish();
                return true;
            }

            // Returning false reports that the item was not handled here.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            WhatsAppActivity_CytaVex activity = (WhatsAppActivity_CytaVex) getActivity();

            // Returning true lets the mode start with this inflated menu.
            mode.getMenuInflater().inflate(R.menu.revoapp_menu_tb, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu as inflated when the mode is invalidated.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs however the mode ends, including a count of zero in toggleSelection and
            // the finish in onResume, so the selection and actionMode are reset together.
            adapter.clearSelection();
            actionMode = null;

            StatusBarHelper.restoreStatusBar((WhatsAppActivity_CytaVex) getActivity());
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerViewVideo);
        helperCard = view.findViewById(R.id.cvHelper);
        videosContainer = view.findViewById(R.id.videos_container);
        installContainer = view.findViewById(R.id.rel_btn_install);
        installLayout = view.findViewById(R.id.lin_install_now);
        AppPreferences appPreferences = new AppPreferences(requireContext());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // A fresh list is created each time the view is created, so items from an earlier view are
        // not kept, and VideoScanTask appends to this new list.
        videos = new ArrayList<>();
        actionCallback = new ActionCallback();

        // A status folder that exists is listed directly on the main thread. Otherwise the folder
        // is reached through a document-tree uri, and VideoScanTask scans it.
        boolean isWhatsappNativePathExists = StatusFileUtils.whatsappStatusDir.exists();
        if (isWhatsappNativePathExists) {
            File whatsappDirectory = StatusFileUtils.whatsappStatusDir;
            File[] files = whatsappDirectory.listFiles();
            videos.clear();
            // listFiles returns null when the folder cannot be read; both null and an empty array
            // fall through to the helper card.
            if (files != null && files.length > 0) {
                // File ordering compares path names, so the grid follows file-name order; for
                // example, a.mp4 comes before b.mp4.
                Arrays.sort(files);

                if (files.length > 0) {
                    Arrays.sort(files);
                    for (File file : files) {
                        StatusItem lItem = new StatusItem(file, file.getName(), file.getAbsolutePath());
                        // StatusItem decides isVideo, and non-video files are skipped. As a
                        // result, positions in videos do not match positions in files.
                        if (lItem.isVideo) {
                            videos.add(lItem);
                        }
                    }
                    adapter = new VideoStatusAdapter(videos, videosContainer, "wa_vid");
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // VideoItemClickListener reads adapter and videos back through this fragment,
                    // so both must be set before a tap arrives.
                    adapter.clickListener = new VideoItemClickListener(this);
                } else {
                    handler.post(new ShowHelperTask(this));
                }

            }
            else {
            // The helper card is shown when the posted task runs, on a later turn of the message
            // loop.
            handler.post(new ShowHelperTask(this));
        }} else {
            // A tree uri stored in AppPreferences is preferred; otherwise a fixed document-tree
            // uri is scanned.
            if (AppPreferences.whatsappTreeUri != null) {
                ExecutorService scanPath = Executors.newSingleThreadExecutor();
                scanPath.execute(new VideoScanTask(this, AppPreferences.whatsappTreeUri));
                // shutdown does not cancel the queued scan. It lets the scan run to completion,
                // after which the executor's thread ends.
                scanPath.shutdown();
            } else {
                Uri fixedWapcaTree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
                ExecutorService scanPath = Executors.newSingleThreadExecutor();
                scanPath.execute(new VideoScanTask(this, fixedWapcaTree));
                scanPath.shutdown();
            }
        }

        // In the tree branch the scan may still be running at this point, so this can show the
        // helper card first. VideoScanTask's posted task switches to the list once it has found
        // videos.
        if (!videos.isEmpty()) {
            helperCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            helperCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Button openWapcaBtn = helperCard.findViewById(R.id.open_whats_app);
            openWapcaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same behaviour as OpenWhatsAppClickListener, written inline here.
                    if (StatusFileUtils.isAppInstalled("com.whatsapp", getContext())) {
                        StatusFileUtils.openWhatsapp(getContext());
                    } else {
                        installLayout.setVisibility(View.VISIBLE);
                        installContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Copies inputPathName over outputPathName, creating the parent folders and the target file
     * first. The copy is one FileChannel.transferFrom call from position 0 for the source's size.
     * After the transfer it shows a toast and broadcasts a media-scan request for the new file.
     * The channels are closed in finally, and IO errors reach the caller.
     */
    public void copyFile(File inputPathName, File outputPathName) throws IOException {
        try {
            if (!outputPathName.getParentFile().exists()) {
                outputPathName.getParentFile().mkdirs();
            }
            if (!outputPathName.exists()) {
                outputPathName.createNewFile();
            }
            FileChannel foutChannel;
            FileChannel finChannel = null;
            foutChannel = null;
            try {
                finChannel = new FileInputStream(inputPathName).getChannel();
                foutChannel = new FileOutputStream(outputPathName).getChannel();
                foutChannel.transferFrom(finChannel, 0, finChannel.size());
                Toast.makeText(getContext(), "Videos Saved", Toast.LENGTH_SHORT).show();
                Intent lIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                lIntent.setData(Uri.fromFile(outputPathName));
                getContext().sendBroadcast(lIntent);
            } finally {
                if (finChannel != null) {
                    finChannel.close();
                }
                if (foutChannel != null) {
                    foutChannel.close();
                }
            }
        } catch (Throwable th) {
            throw th;
        }
    }


    /**
     * Copies sourceToCopy into outDir under its own name, recursing into folders. For example,
     * copying "/a/clips" into "/out" writes "/out/clips/x.mp4" for the file "/a/clips/x.mp4". A
     * plain file goes straight to copyFile. Each call catches and logs its own errors, so a
     * failing child does not stop its siblings.
     */
    public void copyDirectory(String sourceToCopy, String outDir) {
        try {
            File sourceFile = new File(sourceToCopy);
            File destinationFile = new File(outDir, sourceFile.getName());
            if (sourceFile.isDirectory()) {
                String[] sourceFileList = sourceFile.list();
                for (String source : sourceFileList) {
                    copyDirectory(new File(sourceFile, source).getPath(), destinationFile.getPath());
                }
            } else {
                copyFile(sourceFile, destinationFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both item listeners call this static entry point. It requires a non-null adapter and an
     * AppCompatActivity host. It starts the action mode on the first toggle, then flips the item's
     * selection. If nothing is left selected it ends the mode; otherwise it retitles the mode with
     * the count. For example, three selected items give "3" followed by the txtSelected string.
     */
    public static void toggleSelection(VideoFragment fragment, int position) {

        if (fragment.actionMode == null) {
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
        }

        fragment.adapter.toggleSelection(position);
        int count = fragment.adapter.getSelectedCount();

        if (count == 0) {
            // Finishing calls onDestroyActionMode, which clears the selection and nulls
            // actionMode, so the next toggle starts a new mode.
            fragment.actionMode.finish();
        } else {
            fragment.actionMode.setTitle(count + fragment.getResources().getString(R.string.txtSelected));
            fragment.actionMode.invalidate();
        }

    }


    // Saves each selected status: through MediaStore on Android 10+, by copying the file before that.
    private void downloadVideos() {
        try {
            List<Integer> selected = adapter.getSelectedItems();
            Log.d("TAG", "downloadImages: " + selected);
            for (int i = 0; i < selected.size(); i++) {
                // selected holds adapter positions, and these index into videos.
                String sourceUrl = videos.get(selected.get(i)).sourceUrl;
                String fileName = videos.get(selected.get(i)).title;
                // API 29 and later save through MediaStore and check for duplicates by name there.
                // Older versions copy into customDownloadDir and check by file name.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (!StatusFileUtils.isGalleryFileExists(getContext(), fileName)) {
                        saveToGallery(sourceUrl, fileName);
                    } else {
                        Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The name is the part after the last slash, and the downloaded check looks
                    // for that name. For example, "/x/Statuses/abc.mp4" gives "abc.mp4".
                    String name = sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1);
                    getContext();
                    if (!StatusFileUtils.isStatusFileDownloaded(name)) {
                        // For a single file, copyDirectory copies it into customDownloadDir under
                        // its own name.
                        copyDirectory(sourceUrl, StatusFileUtils.customDownloadDir);
                    } else {
                        Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the source paths of the selected items, walking the selection from its end, and
     * hands them to StatusFileUtils.shareVideos. For example, selection [2, 5, 7] is shared in the
     * order 7, 5, 2.
     */
    private void shareVideos() {
        List<Integer> selected = adapter.getSelectedItems();
        ArrayList<String> paths = new ArrayList<>();
        int size = selected.size();
        while (--size >= 0) {
            paths.add(videos.get(selected.get(size)).sourceUrl);
        }
        StatusFileUtils.shareVideos(paths, getContext());
    }


    @Override
    public void onResume() {
        // A selection left from before the pause is dropped when the fragment resumes, and
        // onDestroyActionMode clears the adapter.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onResume();
    }

    /**
     * Streams the content at sourceUrl into a new MediaStore video entry. Android 10 files it
     * under DCIM and later versions under Pictures, both in a "Whatsapp Status Saver" folder.
     */
    public final void saveToGallery(String sourceUrl, String fileName) {

        ContentResolver resolver;
        OutputStream fos;
        InputStream inputStream;
        try {

            File SourceFile = new File(sourceUrl);
            // A status listed from the folder has a file path, one listed from the tree a content uri.
            inputStream = requireContext().getContentResolver().openInputStream(sourceUrl.startsWith("/") ? Uri.fromFile(SourceFile) : Uri.parse(sourceUrl));
            resolver = requireContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Whatsapp Status Saver");
            } else {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "Whatsapp Status Saver");
            }

            // insert creates the gallery entry and returns its uri, and the video bytes are
            // written to the stream opened on that uri.
            Uri imageUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            fos = resolver.openOutputStream(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Copies in 1024-byte chunks until read no longer returns a positive count, which happens
        // at end of stream.
        byte[] bytesRead = new byte[1024];
        int read;
        try {

            while ((read = inputStream.read(bytesRead)) > 0) {

                fos.write(bytesRead, 0, read);

            }


            fos.close();
            inputStream.close();
            Toast.makeText(getContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether the copy succeeded or threw, so the streams get closed even after a failed
        // write. On the success path they were already closed above.
        try {
            fos.flush();
            fos.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        View root = inflater.inflate(R.layout.frag_skies_wapp_videos, container, false);

        return root;
    }

}
