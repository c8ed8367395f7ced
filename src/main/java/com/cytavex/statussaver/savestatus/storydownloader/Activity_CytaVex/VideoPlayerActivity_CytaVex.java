/*
 * Full-screen player for a single video whose URI string arrives in the videoFull intent extra.
 * onCreate sets an overlay action bar and a black status bar, loads the URI into the VideoView and
 * attaches a MediaController anchored to it. Playback starts once the player is prepared, and the
 * activity finishes itself when playback completes.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public class VideoPlayerActivity_CytaVex extends AppCompatActivity {

    public MediaController mediaController;
    public VideoView videoView;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay feature is requested through the AppCompat delegate before setContentView,
        // since window features must precede content.
        getDelegate().requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        Window window = getWindow();
        // This flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
        setContentView(R.layout.activity_skies_video_player);
        context = this;


        videoView = (VideoView) findViewById(R.id.play_video);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Intent intent = getIntent();
        // The extra is parsed as-is by Uri.parse, so it must be a complete URI string.
        String url = intent.getStringExtra("videoFull");
        videoView.setVideoURI(Uri.parse(url));

        mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();

        // start waits for onPrepared instead of following setVideoURI directly, so playback begins
        // only once the source is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();

                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    }
                });
            }
        });

        // When the video ends, the activity closes and returns to the previous screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

}
