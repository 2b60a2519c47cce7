package com.dorsalia.fragmentexample;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import oblevo.videoeditor.R;
import oblevo.videoeditor.addaudiotovideo.audio.Utilities;

/**
 * Plays one finished video, named by the "videofilename" extra, with a play/pause button and a seek
 * bar that follows the position.
 */
public class ActivityViewVideo extends Activity {

    VideoView videoView;
    Button playPauseButton;
    SeekBar seekBar;
    TextView curPosText, maxPosText;
    Utilities utilities = new Utilities();
    Handler handler = new Handler();
    int position = 0;

    /**
     * Copies the position into the seek bar and the time label while the video plays. It reposts
     * itself every 100 ms from onResume until onPause removes it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                seekBar.setProgress(videoView.getCurrentPosition());
                curPosText.setText(utilities.milliSecondsToTimer(videoView.getCurrentPosition()));
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);

        videoView = (VideoView) findViewById(R.id.viewVideoView);
        playPauseButton = (Button) findViewById(R.id.viewVideoPlay);
        seekBar = (SeekBar) findViewById(R.id.viewVideoSeek);
        curPosText = (TextView) findViewById(R.id.viewVideoCurPos);
        maxPosText = (TextView) findViewById(R.id.viewVideoMaxPos);

        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar counts milliseconds, so positions go straight to setProgress and seekTo.
                seekBar.setMax(mp.getDuration());
                maxPosText.setText(utilities.milliSecondsToTimer(mp.getDuration()));
                videoView.seekTo(position);
                playPause();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setBackgroundResource(R.drawable.video_play);
                videoView.seekTo(0);
                seekBar.setProgress(0);
                curPosText.setText(utilities.milliSecondsToTimer(0));
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stays on screen with the play icon instead of the system error dialog.
                playPauseButton.setBackgroundResource(R.drawable.video_play);
                return true;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        ((FrameLayout) findViewById(R.id.viewVideoFrame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only drags seek; the runnable's own updates arrive with fromUser false.
                if (fromUser) {
                    videoView.seekTo(progress);
                    curPosText.setText(utilities.milliSecondsToTimer(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
    }

    private void playPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playPauseButton.setBackgroundResource(R.drawable.video_play);
        } else {
            videoView.start();
            playPauseButton.setBackgroundResource(R.drawable.video_pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(progressRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the position for onPrepared, which runs again when the surface comes back.
        position = videoView.getCurrentPosition();
        videoView.pause();
        playPauseButton.setBackgroundResource(R.drawable.video_play);
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
