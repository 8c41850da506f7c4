/*
 * Plays video_url from the "position" extra, in milliseconds and 0 when absent. The window is made
 * full screen only when fullScreenInd is exactly "y"; a missing or other value leaves it normal.
 * The controller gets the same URL and position.
 */
package com.renralor.ela.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.renralor.ela.R;
import com.renralor.ela.Utility.FullScreenMediaController;

/**
 * Plays video_url from position; "fullScreenInd" equal to "y" shows it full screen.
 * FullScreenMediaController's button opens this screen again with the flag flipped.
 */
public class fullScreenVideoActivity extends AppCompatActivity {
    VideoView videoView;
    FullScreenMediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        String video_url = getIntent().getStringExtra("video_url");
        int position = getIntent().getIntExtra("position", 0);
        // Calling equals on the literal keeps a missing extra from throwing.
        if ("y".equals(getIntent().getStringExtra("fullScreenInd"))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new FullScreenMediaController(this, video_url, position);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(video_url));
        // Seeking before start makes playback resume at the passed position rather than at 0.
        videoView.seekTo(position);
        videoView.start();
    }
}
