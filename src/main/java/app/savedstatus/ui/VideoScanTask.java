/*
 * Lists status videos in a document tree on a background thread and hands them to the fragment on
 * the main thread. run walks the tree's direct children and adds a StatusItem to the fragment's
 * shared videos list for each child whose uri ends in a listed video extension. It then posts a
 * task to the main looper, which shows either the helper card or a new VideoStatusAdapter with its
 * own tap and long-press handling. VideoFragment.onViewCreated starts it on a single-thread
 * executor.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import app.media.adapter.VideoStatusAdapter;
import app.media.adapter.VideoStatusAdapter.ItemActionListener;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

import java.io.File;

public class VideoScanTask implements Runnable {
    public final VideoFragment fragment;
    public final Uri uri;

    public VideoScanTask(VideoFragment videoFragment, Uri uri) {
        this.fragment = videoFragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Only the tree's direct children are read, not subfolders. The context is taken from the
        // fragment while this runs on the background thread.
        for (DocumentFile documentFile : DocumentFile.fromTreeUri(this.fragment.getContext(), this.uri).listFiles()) {
            // The extension test is case-sensitive on the whole uri string. For example, a child
            // ending in ".mp4" or ".3gp" is taken but one ending in ".MP4" is not, and the 3GPP
            // spelling only matches in upper case.
            if (documentFile.getUri().toString().endsWith(".mp4") || documentFile.getUri().toString().endsWith(".3GPP") || documentFile.getUri().toString().endsWith(".3gp") || documentFile.getUri().toString().endsWith(".mkv") || documentFile.getUri().toString().endsWith(".webm") || documentFile.getUri().toString().endsWith(".avi")) {
                this.fragment.videoPath = documentFile.getUri().toString();
                // relativePath removes the "/Android/media/com.whatsapp" substring wherever it
                // occurs in the uri string. The File built from it only fills the item's file
                // field, while the uri string itself goes in as the source.
                this.fragment.relativePath = this.fragment.videoPath.replace("/Android/media/com.whatsapp", "");
                StatusItem statusItem = new StatusItem(new File(this.fragment.relativePath), documentFile.getName(), this.fragment.videoPath);
                this.fragment.videos.add(statusItem);
            }
        }
        // Views and the adapter may only be changed on the main thread, so the result is posted to
        // a handler on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (VideoScanTask.this.fragment.videos.isEmpty()) {
                    VideoScanTask.this.fragment.helperCard.setVisibility(View.VISIBLE);
                    VideoScanTask.this.fragment.recyclerView.setVisibility(View.GONE);
                    return;
                }
                VideoScanTask.this.fragment.helperCard.setVisibility(View.GONE);
                VideoScanTask.this.fragment.recyclerView.setVisibility(View.VISIBLE);
                VideoScanTask.this.fragment.adapter = new VideoStatusAdapter(VideoScanTask.this.fragment.videos, VideoScanTask.this.fragment.videosContainer, "wa_vid");
                VideoScanTask.this.fragment.recyclerView.setAdapter(VideoScanTask.this.fragment.adapter);
                VideoScanTask.this.fragment.adapter.notifyDataSetChanged();
                VideoScanTask.this.fragment.adapter.clickListener = new ItemActionListener() {
                    @Override
                    public void onItemClick(View view, StatusItem statusItem, int i) {
                        StatusItem video = VideoScanTask.this.fragment.videos.get(i);
                        if (VideoScanTask.this.fragment.adapter.getSelectedCount() > 0) {
                            VideoFragment.toggleSelection(VideoScanTask.this.fragment, i);
                            return;
                        }
                        Intent intent = new Intent(VideoScanTask.this.fragment.getActivity(), VideoViewActivity_CytaVex.class);
                        // Unlike VideoItemClickListener, which passes the file's absolute path,
                        // this passes the content uri string. That is because a tree item's File
                        // is built from a uri string and not from a real path.
                        intent.putExtra("StringIneedVideo", video.sourceUrl);
                        intent.putExtra("isFromVid", "WVID");
                        VideoScanTask.this.fragment.startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, StatusItem statusItem, int i) {
                        VideoFragment.toggleSelection(VideoScanTask.this.fragment, i);
                    }
                };
            }
        });
    }
}
