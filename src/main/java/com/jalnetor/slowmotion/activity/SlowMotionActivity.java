/*
 * Plays the video whose path arrives in the launching intent, starting at seekPosition and running
 * at playbackSpeed, beside a range seek bar, speed images and done and cancel buttons whose
 * listeners are handed this activity. onCreate binds the views, reads the duration, starts loading
 * the processing engine and calls setupPlayer. setupPlayer installs the player callbacks and loads
 * the media source once, keeping it in mediaSource so later calls reuse it. The activity also acts
 * as the controller's player by passing each call to videoView. BufferedChannel gathers written
 * bytes in a fixed array and hands them to an OutputStream when the array fills or the channel
 * closes.
 */
package com.jalnetor.slowmotion.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.flasht.slowmotion.R;
import com.jalnetor.slowmotion.widget.RangeSeekbar;
import com.jalnetor.slowmotion.widget.VideoControllerView;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import net.protyposis.android.mediaplayer.VideoView;

import unnamed.BaseActivity;
import unnamed.EngineLoadHandler;
import unnamed.EngineNotSupportedException;
import unnamed.MediaSource;
import unnamed.ProcessingEngine;
import unnamed.SlowMotionCancelListener;
import unnamed.SlowMotionDoneListener;
import unnamed.SlowMotionSlideListener;
import unnamed.SourceCallback;
import unnamed.Utils;
import unnamed.VideoPlayer;

public class SlowMotionActivity extends BaseActivity implements VideoControllerView.MediaPlayerControl {

    public static final String TAG = FastSpeedActivity.class.getName();
    public VideoView videoView;
    public RangeSeekbar rangeSeekbar;
    public TextView doneButton, cancelButton;
    public ImageView image2View, image4View, image8View, image16View;

    public int counter = 0;
    public String[] defaultValues = {"null"};
    /**
     * Both are applied on every setupPlayer call, so changing them and calling setupPlayer again
     * restarts playback with the new values; onCreate sets them to 1f and 0.
     */
    public float playbackSpeed;
    public int seekPosition;
    public String statusText = "";
    public String label;
    public ProgressDialog loadingDialog;
    /**
     * videoDuration stays 0 if reading the duration in onCreate throws.
     */
    public long videoDuration, lastTime;
    public String videoPath;

    public ProcessingEngine engine;

    public RelativeLayout surfaceLayout;
    public Uri videoUri;
    /**
     * Null until the first asynchronous load succeeds; after that setupPlayer skips loading and
     * reuses it.
     */
    public MediaSource mediaSource;
    public VideoControllerView controller;

    /**
     * Scales the view to the largest size that fits surfaceLayout at the video's aspect ratio,
     * then starts playback. A 1920x1080 video (1.78) in a 1080x1920 layout (0.56) is wider, so it
     * gets width 1080 and height 607; a 720x1280 video (0.56) in a 1080x1600 layout (0.68) gets
     * height 1600 and width 900. If the layout is still 0x0, its ratio is NaN, the comparison is
     * false and both sizes come out 0.
     */
    public static void fitVideo(SlowMotionActivity activity, VideoPlayer player) {
        float videoProportion = (float) player.getVideoWidth() / player.getVideoHeight();
        int screenWidth = activity.surfaceLayout.getWidth();
        int screenHeight = activity.surfaceLayout.getHeight();
        float screenProportion = (float) screenWidth / screenHeight;

        ViewGroup.LayoutParams lp = activity.videoView.getLayoutParams();

        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        activity.videoView.setLayoutParams(lp);

        activity.videoView.start();
    }

    public final void setupPlayer() {
        videoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onPrepared(VideoPlayer player) {
                // Any exception from starting or resizing is swallowed, so a failed prepare leaves
                // the view as it was.
                try {
                    player.start();
                    SlowMotionActivity.fitVideo(SlowMotionActivity.this, player);
                } catch (Exception ignored) {
                }
            }
        });

        videoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            @SuppressLint("WrongConstant")
            public boolean onError(VideoPlayer mp, int what, int extra) {
                return true;
            }
        });

        videoView.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(VideoPlayer mp, int what, int extra) {
                return false;
            }
        });

        videoView.setOnSeekListener(new VideoPlayer.OnSeekListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onSeek(VideoPlayer mp) {
            }
        });

        videoView.setOnSeekCompleteListener(new VideoPlayer.OnSeekCompleteListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onSeekComplete(VideoPlayer mp) {
            }
        });

        videoView.setOnBufferingUpdateListener(new VideoPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer mp, int percent) {
            }
        });

        videoView.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer mp) {
                // Calling setupPlayer again replays from seekPosition at playbackSpeed, so a
                // finished video loops from the chosen point instead of stopping.
                if (!videoView.isPlaying()) setupPlayer();
            }
        });

        // The first call loads asynchronously. The error callback is empty, so a failed load
        // leaves mediaSource null, nothing plays, and the next call tries again.
        if (mediaSource == null) {
            Utils.loadMediaSource(this, videoUri, new SourceCallback() {
                @Override
                public void onSourceReady(MediaSource source) {
                    mediaSource = source;
                    videoView.setVideoSource(source);
                    videoView.seekTo(seekPosition);
                    videoView.setPlaybackSpeed(playbackSpeed);
                    videoView.start();
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        } else {
            videoView.setVideoSource(mediaSource);
            videoView.seekTo(seekPosition);
            videoView.setPlaybackSpeed(playbackSpeed);
            videoView.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_motion);

        videoView = findViewById(R.id.videoView);
        rangeSeekbar = findViewById(R.id.rangeseekbar);
        doneButton = findViewById(R.id.btnDone);
        cancelButton = findViewById(R.id.btnCancel);
        surfaceLayout = findViewById(R.id.layout_surface_view);
        image2View = findViewById(R.id.img2);
        image4View = findViewById(R.id.img4);
        image8View = findViewById(R.id.img8);
        image16View = findViewById(R.id.img16);

        controller = new VideoControllerView(this);
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.videoSurfaceContainer));
        controller.show(3000);

        // These must be set before setupPlayer runs below, because it reads them in both branches.
        playbackSpeed = 1f;
        seekPosition = 0;

        videoPath = getIntent().getStringExtra("VideoPath");
        videoUri = Uri.parse(videoPath);

        // Failures are ignored here and leave videoDuration at 0.
        try {
            this.videoDuration = Utils.getVideoDuration(this, Uri.parse(videoPath));
        } catch (Exception e) {
        }

        rangeSeekbar.setOnSlideListener(new SlowMotionSlideListener(this));

        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage(getResources().getString(R.string.loader_message));
        this.loadingDialog.setCancelable(false);

        // The engine is fetched only when none is held. An EngineNotSupportedException is printed,
        // and any other exception is dropped silently.
        try {
            if (engine == null) engine = ProcessingEngine.getInstance(this);
            engine.load(new EngineLoadHandler(this));
        } catch (EngineNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }

        if (!videoView.isPlaying()) setupPlayer();


        doneButton.setOnClickListener(new SlowMotionDoneListener(this));
        cancelButton.setOnClickListener(new SlowMotionCancelListener(this));
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering is reported, so the controller always sees 0 percent.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Goes back by starting SelectActivity with the same path and the "video" fragment, then
     * finishes, so this screen is not kept on the stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, SelectActivity.class);
        i.putExtra("VideoPath", videoPath);
        i.putExtra("fragment", "video");
        startActivity(i);
        finish();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void seekTo(int i) {
        videoView.seekTo(i);
    }

    @Override
    public void start() {
        videoView.start();
    }

    /**
     * byteBuffer wraps buffer, so put() fills the array directly and position() is the count of
     * pending bytes that close() and write() hand to output.
     */
    public static class BufferedChannel implements WritableByteChannel {
        public final ByteBuffer byteBuffer;
        public final OutputStream output;
        public boolean open = true;
        public final byte[] buffer = new byte[1000000];

        public BufferedChannel(OutputStream output, SlowMotionSlideListener caller) {
            this.output = output;
            this.byteBuffer = ByteBuffer.wrap(this.buffer);
        }

        @Override
        public void close() throws IOException {
            // close() writes whatever is left, but it does not close output. A write error goes
            // to the caller, and the channel stays open.
            this.output.write(this.buffer, 0, this.byteBuffer.position());
            this.open = false;
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            // If 999,000 bytes are pending and src holds 2,000, only 1,000 bytes of room are left.
            // The pending bytes are written, the buffer is cleared, and the 2,000 bytes are then
            // stored. A single src larger than 1,000,000 bytes still throws
            // BufferOverflowException after the flush.
            int length = src.remaining();
            // If src does not fit, the buffered bytes are written out first and the buffer is
            // reset. A write error goes to the caller, and the bytes stay buffered.
            if (length > this.byteBuffer.remaining()) {
                this.output.write(this.buffer, 0, this.byteBuffer.position());
                this.byteBuffer.clear();
                if (length > this.byteBuffer.remaining()) {
                    throw new BufferOverflowException();
                }
            }
            this.byteBuffer.put(src);
            // put() consumes all of src, so the full length taken before the put is reported as
            // written.
            return length;
        }

        @Override
        public boolean isOpen() {
            // Turns false only after close() has written the pending bytes without error.
            return this.open;
        }
    }

}
