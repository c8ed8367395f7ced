/*
 * Lists business status videos in a three-column grid and lets the user select, save or share
 * them. onViewCreated either lists StatusFileUtils.businessStatusDir directly or, when that folder
 * does not exist, passes a document-tree Uri to loadVideos. loadVideos scans on a worker thread
 * and rebuilds the adapter on the main thread. Both paths fill the shared videos list and install
 * a VideoStatusAdapter whose clickListener either toggles selection through updateSelection or
 * opens VideoViewActivity_CytaVex. Selection lives in an ActionMode whose callback saves selected
 * items through MediaStore on API 29 and above, or by file copy below that, and can also share or
 * cancel.
 */
package app.savedstatus.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.VideoStatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.util.StatusBarHelper;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;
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

public class BusinessVideoFragment extends Fragment {


    /**
     * Shared by both listing paths, the click listeners and the action callback. Adapter positions
     * index straight into it, so its order must match what the current adapter was built with.
     */
    public List<StatusItem> videos;
    /**
     * Non-null only while a selection mode is open; updateSelection creates it and
     * onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    /**
     * videoPath and relativePath are overwritten for each matched item during the tree scan, so
     * afterwards they hold only the last match's values.
     */
    public String videoPath;
    public String relativePath;
    public VideoStatusAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; here
     * it defers NoVideosRunnable until after onViewCreated returns.
     */
    public final Handler handler = new Handler();
    public RelativeLayout videosContainer;
    public RelativeLayout installLayout;
    public LinearLayout installNowLayout;
    public CardView helperCard;

    public BusinessVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skies_video_business, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerViewVideo);
        helperCard = view.findViewById(R.id.cvHelper);
        installLayout = view.findViewById(R.id.rel_btn_install);
        installNowLayout = view.findViewById(R.id.lin_install_now);
        videosContainer = view.findViewById(R.id.videos_container);

        // Installs a VmPolicy with no detections, replacing the process's current VM policy. This
        // also drops the file-Uri exposure check that applies to intents carrying Uri.fromFile
        // values, such as the scan broadcast in copyFile.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // videos and actionModeCallback are first created here, so updateSelection, loadVideos and
        // the action callback depend on onViewCreated having run.
        videos = new ArrayList<>();
        actionModeCallback = new ActionModeCallback();

        File directory = StatusFileUtils.businessStatusDir;

        // A folder that exists is listed synchronously. Otherwise the statuses are reached through
        // a Storage Access Framework tree Uri.
        if (directory.exists()) {


            // listFiles() returns null when the path cannot be listed, and the check below treats
            // that like an empty folder.
            File[] statusFiles = directory.listFiles();

            videos.clear();

            if (statusFiles != null && statusFiles.length > 0) {
                try {
                    // File objects compare by path name, so the grid follows the lexicographic
                    // order of the file paths.
                    Arrays.sort(statusFiles);

                    for (File file : statusFiles) {
                        StatusItem statusItem = new StatusItem(file, file.getName(), file.getAbsolutePath());
                        // Only entries that StatusItem marks as video enter the list; every other
                        // entry in the folder is skipped.
                        if (statusItem.isVideo) {
                            videos.add(statusItem);
                        }
                    }
                    adapter = new VideoStatusAdapter(videos, videosContainer, "bwa_vid");
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Clicks in this branch go through BusinessVideoItemListener, which opens
                    // file.getAbsolutePath() rather than sourceUrl.
                    adapter.clickListener = new BusinessVideoItemListener(this);
                } catch (Exception e) {
                    // A failure here leaves the grid without an adapter, and videos may be partly
                    // filled; the visibility check below still runs on whatever was added.
                    e.printStackTrace();
                }
            } else {
                // An empty or unlistable folder defers the empty state to a posted
                // NoVideosRunnable; the block below also shows the card at once, because videos is
                // empty.
                handler.post(new NoVideosRunnable(this));
            }
        } else {
            // A tree Uri stored in AppPreferences takes precedence over the built-in default.
            Uri uri = AppPreferences.businessTreeUri;
            // If uri is null, fall back to the default WhatsApp Business statuses tree
            if (uri == null) {
                String uristr = "content://com.android.externalstorage";
                uristr += "." + "documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp" + ".w4b%2FWhatsApp Business%2FMedia%2F" + ".Statuses";
                uri = Uri.parse(uristr);
            }
            // loadVideos returns before scanning, so videos is still empty here and the block
            // below shows the helper card. The main-thread post at the end of the scan hides it
            // again if the scan found videos.
            loadVideos(uri);
        }


        if (!videos.isEmpty()) {
            helperCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            helperCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // If the business app's package is installed, the button opens it. Otherwise the
            // button reveals installNowLayout, and only then is installLayout wired to the store
            // page.
            Button open = helperCard.findViewById(R.id.open_whats_app);
            open.setOnClickListener(view1 -> {
                if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", getContext())) {
                    StatusFileUtils.openBusinessWhatsapp(getContext());
                } else {
                    installNowLayout.setVisibility(View.VISIBLE);

                    installLayout.setOnClickListener(view2 -> {
                        try {
                            // A failure to start the view intent, such as no activity resolving
                            // it, is caught and logged instead of crashing.
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en"));
                            startActivity(myIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Selection toggle shared by click and long-click. The first toggle creates actionMode from
     * the host activity with actionModeCallback; a host that is not an AppCompatActivity makes the
     * cast throw. A count of 0 calls finish() on the mode. Otherwise setTitle() gets the count
     * followed by R.string.txtSelected, e.g. "3" + that text.
     */
    public static void updateSelection(BusinessVideoFragment fragment, int position) {
        if (fragment.actionMode == null) {
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
        }

        fragment.adapter.toggleSelection(position);
        int count = fragment.adapter.getSelectedCount();
        if (count == 0) {
            fragment.actionMode.finish();
        } else {
            fragment.actionMode.setTitle(count + fragment.getResources().getString(R.string.txtSelected));
            // invalidate() calls onPrepareActionMode again; that returns false, so the inflated
            // menu stays as it is and only the title changes.
            fragment.actionMode.invalidate();
        }
    }

    /**
     * Copies src over dst in a single channel transfer, creating dst's parent folders and the file
     * first, then shows a toast and broadcasts a media-scan request for dst. Any IOException
     * propagates to the caller after whichever channels were opened are closed.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // FileOutputStream truncates dst on open, so an older, longer file at dst is fully
            // replaced. Transferring from position 0 with the source's size asks for the whole
            // file.
            outChannel.transferFrom(inChannel, 0, inChannel.size());

            Toast.makeText(getContext(), "Videos Saved", Toast.LENGTH_SHORT).show();

            // The scan broadcast asks the media index to pick up dst so that gallery apps can list
            // it.
            Intent iNotify = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            iNotify.setData(Uri.fromFile(dst));
            getContext().sendBroadcast(iNotify);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }


    /**
     * Recursively mirrors source_url into destinationFolder. A folder becomes
     * destinationFolder/<name> with its entries copied inside it, and a file becomes
     * destinationFolder/<name>; for example, /a/x.mp4 copied into /d is written to /d/x.mp4. Every
     * exception, including copyFile's IOException, is printed and swallowed, so the caller never
     * learns of a failure.
     */
    public void copyFiles(String source_url, String destinationFolder) {


        try {


            File source_file = new File(source_url);
            File destination_Folder = new File(destinationFolder, source_file.getName());

            if (source_file.isDirectory()) {

                //find more files to copy on sub directories of source folder
                String files[] = source_file.list();


                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src = (new File(source_file, files[i]).getPath());
                    String dst = destination_Folder.getPath();
                    copyFiles(src, dst);

                }

            } else {

                copyFile(source_file, destination_Folder);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears the list and detaches the adapter, then scans the tree on a new single-thread
     * executor and posts the UI update to the main looper.
     */
    public final void loadVideos(Uri uri) {
        videos.clear();
        // Detaching the adapter first stops the grid from binding the list while the worker thread
        // refills it.
        recyclerView.setAdapter(null);

        ExecutorService scan = Executors.newSingleThreadExecutor();
        scan.execute(new Runnable() {
            @Override
            public void run() {
                // fromTreeUri and listFiles() query the document provider on this worker thread,
                // keeping that work off the main thread.
                DocumentFile parentDocumentFile = DocumentFile.fromTreeUri(getContext(), uri);

                for (DocumentFile item : parentDocumentFile.listFiles()) {
                    // This is a case-sensitive suffix match on the string form of getUri(). For
                    // example, ".MP4" is not matched, and ".3GPP" only matches in upper case.
                    if (item.getUri().toString().endsWith(".mp4") || item.getUri().toString().endsWith(".3GPP") || item.getUri().toString().endsWith(".3gp") || item.getUri().toString().endsWith(".mkv") || item.getUri().toString().endsWith(".webm") || item.getUri().toString().endsWith(".avi")) {
                        videoPath = item.getUri().toString();
                        relativePath = videoPath.replace("/Android/media/com.whatsapp", "");
                        String story_path = relativePath;
                        File file_video = new File(relativePath);
                        // sourceUrl receives the full document Uri string, which the player, save
                        // and share all read back later.
                        StatusItem statusItem = new StatusItem(file_video, item.getName(), videoPath);
                        videos.add(statusItem);
                    }
                }

                // Visibility and adapter changes must run on the main thread, so the scan result
                // is applied through a Handler on the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        helperCard.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);

                        // Each scan builds a new adapter, so no selection from an earlier adapter
                        // carries over.
                        adapter = new VideoStatusAdapter(videos, videosContainer, "bwa_vid");

                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        adapter.clickListener = new VideoStatusAdapter.ItemActionListener() {
                            @Override
                            public void onItemClick(View v, StatusItem item, int position) {
                                // The player gets sourceUrl, the tree string, whereas
                                // BusinessVideoItemListener passes a file path.
                                StatusItem statusItem = videos.get(position);

                                // While any item is selected, a tap extends or shrinks the
                                // selection instead of opening the player.
                                if (adapter.getSelectedCount() > 0) {
                                    updateSelection(BusinessVideoFragment.this, position);

                                } else {
                                    Intent intent = new Intent(getActivity(), VideoViewActivity_CytaVex.class);
                                    intent.putExtra("StringIneedVideo", statusItem.sourceUrl);
                                    intent.putExtra("isFromVid", "BVID");
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onItemLongClick(View v, StatusItem item, int position) {
                                updateSelection(BusinessVideoFragment.this, position);
                            }
                        };
                    }
                });

            }
        });
        // Ends the executor's thread once the scan is done.
        scan.shutdown();
    }

    @Override
    public void onResume() {
        // Finishing an open mode on resume also clears the adapter's selection through
        // onDestroyActionMode.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onResume();
    }

    /**
     * Callback for the selection mode; onCreateActionMode() inflates R.menu.revoapp_menu_tb.
     * onDestroyActionMode() clears the selection and nulls actionMode, so the next toggle creates
     * a fresh mode.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode actionModeHandlerCallback, Menu menu) {
            // Returning false reports that the menu was not changed, so invalidate() leaves the
            // inflated items as they are.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int item_id_save = R.id.toolbar_download;
            int id = item.getItemId();

            if (id == item_id_save) {

                // getSelectedItems() returns adapter positions, which index videos directly.
                List<Integer> selectedItemPositions = adapter.getSelectedItems();
                Log.d("TAG", "downloadImages: " + selectedItemPositions);
                for (int i = 0; i < selectedItemPositions.size(); i++) {
                    String fileDir = videos.get(selectedItemPositions.get(i)).sourceUrl;


                    String path = fileDir;
                    // The status's file name, whether it was listed from the folder or from the tree uri.
                    String videoFileName = videos.get(selectedItemPositions.get(i)).title;

                    // API 29 and above writes each item through MediaStore; older versions copy
                    // the file into businessDownloadDir.
                    if (Build.VERSION.SDK_INT >= 29) {


                        // The duplicate check compares display names only, so any saved file with
                        // the same name counts as already downloaded.
                        if (!StatusFileUtils.isBusinessGalleryFileExists(videoFileName)) {
                            File videoFile = new File(path);

                            InputStream in = null;

                            OutputStream fos = null;

                            try {
                                in = getActivity().getContentResolver().openInputStream(path.startsWith("/") ? Uri.fromFile(videoFile) : Uri.parse(path));
                                ContentResolver resolver = getActivity().getContentResolver();
                                ContentValues contentValues = new ContentValues();

                                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFileName);
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                                // On API 29 exactly, the file goes under DCIM/Business Status
                                // Saver; on later versions it goes under Pictures/Business Status
                                // Saver. The MIME type is video/mp4 whatever the source's
                                // extension.
                                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ? Environment.DIRECTORY_DCIM + "/Business Status Saver" : Environment.DIRECTORY_PICTURES + "/Business Status Saver");
                                // insert() creates the MediaStore row and returns the Uri that the
                                // output stream writes into.
                                Uri imageUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                                fos = resolver.openOutputStream(imageUri);

                                try {
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // Copies in 1024-byte chunks until read() returns -1 at the
                                    // end of the stream.
                                    while ((len = in.read(buf)) > 0) {
                                        fos.write(buf, 0, len);
                                    }
                                    fos.close();
                                    in.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                fos.flush();
                                fos.close();
                                in.close();

                                // This toast is shown once per saved item, so saving three new
                                // videos shows three toasts.
                                Toast.makeText(getContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Below API 29, the name after the last "/" is checked against the
                        // download directory before copying into businessDownloadDir.
                        String destFileName = path.substring(path.lastIndexOf("/") + 1);
                        if (!StatusFileUtils.isBusinessFileDownloaded(destFileName)) {
                            String sourceFolder = path;
                            // For a path such as /x/y/a.mp4, both the duplicate check and
                            // copyFiles use the name a.mp4, so the copy lands at
                            // businessDownloadDir/a.mp4.
                            String destinationFolder = StatusFileUtils.businessDownloadDir;

                            copyFiles(sourceFolder, destinationFolder);
                        } else {
                            Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // After saving, the host pager goes to page 0, so the host must be
                // BusinessActivity_CytaVex.
                BusinessActivity_CytaVex mainActivity = (BusinessActivity_CytaVex) requireActivity();
                // The switch to page 0 happens after every save, even when each selected item was
                // skipped as already downloaded.
                mainActivity.viewPager.setCurrentItem(0);

            } else {
                int item_id_share = R.id.toolbar_share;
                int id1 = item.getItemId();
                if (id1 == item_id_share) {

                    List<Integer> selectedItemPositions = adapter.getSelectedItems();
                    ArrayList<String> paths = new ArrayList<>();
                    // Positions are read back to front, so paths lists the selection in reverse
                    // order. Each entry is the item's sourceUrl, either a file path or a document
                    // Uri.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        String videoPath = videos.get(selectedItemPositions.get(i)).sourceUrl;
                        paths.add(videoPath);
                    }
                    StatusFileUtils.shareVideos(paths, getContext());
                } else {
                    int item_id_cancel = R.id.toolbar_cancel;
                    int id2 = item.getItemId();
                    if (id2 == item_id_cancel) {
                        mode.finish();
                        return true;
                    } else {
                        // Only unknown ids return false. Save, share and cancel all call finish() on
                        // the mode and return true.
                        return false;
                    }
                }
            }
            mode.finish();
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            BusinessActivity_CytaVex mainActivity = (BusinessActivity_CytaVex) getActivity();
            // Inflate the menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.revoapp_menu_tb, menu);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionModeHandlerCallback) {
            adapter.clearSelection();
            actionMode = null;

            // The cast requires a BusinessActivity_CytaVex host.
            StatusBarHelper.restoreStatusBar((BusinessActivity_CytaVex) BusinessVideoFragment.this.getActivity());
        }
    }
}
