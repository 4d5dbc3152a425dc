/*
 * Lets the user choose a music track's start point while a video preview plays, then builds a new
 * video that uses that track as its soundtrack. onCreate plays the video in a VideoView, which
 * also backs the VideoControllerView.MediaPlayerControl methods. The track is picked from the
 * loaded music list by the intent's position and plays in a separate looping MediaPlayer, while
 * PlaybackHandler keeps the slice seek bar in step with it. runAudioTrim starts a first ffmpeg
 * pass that cuts the track from trimStart into a scratch file. The stage field links the two
 * passes: when the first pass succeeds, runFfmpeg's handler resets it and muxes the trimmed audio
 * under the video, and the second success cleans up and opens SelectActivity with the new file.
 */
package com.jalnetor.slowmotion.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalnetor.flasht.slowmotion.R;
import com.jalnetor.slowmotion.widget.VideoControllerView;
import com.jalnetor.slowmotion.widget.VideoSliceSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppAlertDialog;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.BinaryLoadHandler;
import unnamed.CancelClickListener;
import unnamed.CommandRunningException;
import unnamed.DoneClickListener;
import unnamed.FfmpegResponseHandler;
import unnamed.FfmpegRunner;
import unnamed.MusicItem;
import unnamed.PlaybackUpdateRunnable;
import unnamed.TrimRangeListener;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoPreparedListener;

public class TrimMusicActivity extends BaseActivity implements VideoControllerView.MediaPlayerControl {
    /**
     * Index into musicList of the track to trim, read from the intent's "position" extra; being
     * static, it is shared by every instance of this activity.
     */
    public static int startPosition;
    public InterstitialAd interstitialAd;

    public AppPreferences appPrefs;
    public RelativeLayout videoContainer;
    public VideoControllerView videoController;
    public VideoView videoView;
    public MediaPlayer mediaPlayer = null;
    public PlaybackHandler playbackHandler = new PlaybackHandler();
    public List<MusicItem> musicList = new ArrayList<>();
    public TextView cancelButton;
    public String sourceAudioPath;
    public TextView doneButton;
    public ProgressDialog progressDialog;
    /**
     * Track position in milliseconds that PlaybackHandler seeks back to when playback passes the
     * right edge of the slice.
     */
    public int leftPosition;
    public FfmpegRunner ffmpeg;
    public TextView durationText;
    public TextView endTimeText;
    /**
     * While zero, PlaybackHandler keeps polling whatever the slice edges are; any other value
     * makes it loop playback back to leftPosition at the right edge.
     */
    public int sliceState;
    public TextView startTimeText;
    public TextView trimDurationText;
    public VideoSliceSeekBar trimSeekBar;
    public String videoPath;
    public Uri videoUri;
    public String outputVideoPath;
    public String outputAudioPath;
    public int mode = 1;
    public float aspectRatio;
    /**
     * runAudioTrim sets this to 1 before the trim pass; runFfmpeg's success handler reads 1 as
     * "trim done, mux next" and resets it to 0, so the following success ends the flow.
     */
    public int stage = 0;
    public String ffmpegCommand = "";
    /**
     * Start offset passed to ffmpeg's -ss option in the trim pass; with this default the trimmed
     * track starts at the beginning.
     */
    public String trimStart = "00:00:00";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trim_music);
        this.videoView = findViewById(R.id.video_loader);
        this.videoContainer = findViewById(R.id.layout_surface_view);
        this.trimSeekBar = findViewById(R.id.sbTrimMusic);
        this.durationText = findViewById(R.id.tvDuration);
        this.startTimeText = findViewById(R.id.tvStartTime);
        this.endTimeText = findViewById(R.id.tvEndTime);
        this.trimDurationText = findViewById(R.id.tvTrimDuration);
        this.cancelButton = findViewById(R.id.btnCancel);
        this.doneButton = findViewById(R.id.btnDone);

        appPrefs = new AppPreferences(this);

        // The interstitial is requested up front so it can be shown when the finished video is
        // handed off; its unit ID comes from a stored preference.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(appPrefs.preferences.getString("fullscreen_trim_music_admob", ""));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        videoController = new VideoControllerView(this);
        videoPath = getIntent().getStringExtra("VideoPath");
        startPosition = getIntent().getIntExtra("position", 0);
        videoUri = Uri.parse(this.videoPath);
        // Errors while attaching the video are only logged, so the screen still opens without a
        // preview.
        try {
            videoView.setVideoURI(videoUri);
            this.videoView.requestFocus();
            this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        musicList = BaseActivity.loadMusicList(this);
        try {
            // With an empty music list no player is created: mediaPlayer stays null and the seek
            // bar gets no range or listener. An out-of-range startPosition throws, and the
            // catch-all below logs it.
            if (this.musicList.size() > 0) {
                this.sourceAudioPath = this.musicList.get(startPosition).path;
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(this.sourceAudioPath);
                // prepare() is synchronous, so the duration is known before the seek bar is sized;
                // looping keeps the track playing past its end.
                this.mediaPlayer.prepare();
                this.mediaPlayer.setLooping(true);
                this.mediaPlayer.start();
                // The slice covers the whole track and the update loop starts only if playback
                // really began; the pause, seek to 0 and start restart the track from its
                // beginning.
                if (this.mediaPlayer.isPlaying()) {
                    this.trimSeekBar.setLeftProgress(0);
                    this.trimSeekBar.setRightProgress(this.mediaPlayer.getDuration());
                    this.mediaPlayer.pause();
                    this.mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                    PlaybackHandler.schedulePost(this.playbackHandler);
                }
                // Minutes, then the leftover seconds: for 200000 ms that is 3 minutes and 200 -
                // 180 = 20 seconds, shown as "03:20".
                this.durationText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(this.mediaPlayer.getDuration()), TimeUnit.MILLISECONDS.toSeconds(this.mediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.mediaPlayer.getDuration()))));
                this.trimSeekBar.setMaxValue(this.mediaPlayer.getDuration());
                this.trimSeekBar.setSeekBarChangeListener(new TrimRangeListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        this.progressDialog.setCancelable(false);
        // The ffmpeg binary is loaded before runFfmpeg can be used; on a device it does not
        // support, a dialog appears whose only button closes the activity.
        this.ffmpeg = FfmpegRunner.getInstance(getApplicationContext());
        try {
            this.ffmpeg.loadBinary(new BinaryLoadHandler(this));
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
        this.doneButton.setOnClickListener(new DoneClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Pending update messages are dropped before release, so no handler callback reaches a
        // released player.
        this.playbackHandler.removeCallbacksAndMessages(null);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        super.onDestroy();
    }

    public final void showUnsupportedDialog() {
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
        builder.params.icon = getResources().getDrawable(R.mipmap.ic_launcher);
        builder.params.title = "devise not supported";
        builder.params.message = "devise not supported";
        builder.params.cancelable = false;
        builder.params.buttonText = "Cancel";
        builder.params.buttonListener = new FinishOnClickListener();
        builder.create().show();
    }

    /**
     * Static wrapper that shows the unsupported-device dialog on the given activity.
     */
    public static void displayUnsupportedDialog(TrimMusicActivity activity) {
        activity.showUnsupportedDialog();
    }

    /**
     * Splits milliseconds into whole minutes and leftover whole seconds, always padding seconds to
     * two digits and padding minutes only when asked: 125000 gives minutes 2 and seconds (125000 -
     * 120000) / 1000 = 5, so "02:05" with padMinutes or "2:05" without.
     */
    public static String formatTime(int millis, boolean padMinutes) {
        int minutes = millis / 60000;
        int seconds = (millis - ((minutes * 60) * 1000)) / 1000;
        String str = "";
        StringBuilder sb = new StringBuilder();
        if (padMinutes && minutes < 10) {
            str = str + "0";
        }
        sb.append(str + minutes + ":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return this.videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return this.videoView.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return this.videoView.isPlaying();
    }

    /**
     * Runs one ffmpeg pass asynchronously and reacts through the handler. The same method serves
     * both passes, and stage decides what onSuccess does next. A CommandRunningException from
     * execute is only logged.
     */
    public void runFfmpeg(String[] commandPart) {
        try {
            this.ffmpeg.execute(commandPart, new FfmpegResponseHandler() {

                @Override
                public void onFailure(String str) {
                    // Either pass failing shows the same toast and leaves the activity open.
                    Toast.makeText(TrimMusicActivity.this, getString(R.string.please_select_mp3_music), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String str) {
                    // First pass trimmed the audio; now put it under the video
                    if (stage == 1) {
                        stage = 0;
                        // The muxed file goes into SlowMotion/Video with a millisecond timestamp
                        // in its name, such as Vid_<millis>.mp4, so repeated runs do not collide.
                        String videoOutputDirectory = getSubFolder(getAppFolder("SlowMotion"), "Video");
                        long currentTimeMillis = System.currentTimeMillis();
                        outputVideoPath = videoOutputDirectory + "/Vid_" + currentTimeMillis + ".mp4";
                        ffmpegCommand = "-i " + videoPath + " -i " + outputAudioPath + " -strict experimental -vcodec mpeg4 -b 2097152 -c copy -map 0:v:0 -map 1:a:0 -shortest " + outputVideoPath;
                        // Takes the first video stream of the source video (0:v:0) and the first
                        // audio stream of the trimmed file (1:a:0); -shortest ends the output when
                        // the shorter of the two runs out.
                        String[] commandParts = new String[]{"-i", videoPath, "-i", outputAudioPath, "-strict", "experimental", "-vcodec", "mpeg4", "-b", "2097152", "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", outputVideoPath};
                        if (commandParts.length != 0) {
                            runFfmpeg(commandParts);
                            return;
                        }
                        Toast.makeText(TrimMusicActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Second pass done: the scratch audio is deleted, the new video is registered
                    // with the media scanner, and the "isVideo" flag is saved before the hand-off.
                    new File(outputAudioPath).delete();
                    scanMediaFile(TrimMusicActivity.this, new File(outputVideoPath));
                    PreferenceManager.getDefaultSharedPreferences(TrimMusicActivity.this).edit().putBoolean("isVideo", true).commit();

                    // SelectActivity receives the new file path and the "music" fragment tag.
                    Intent intent = new Intent(TrimMusicActivity.this, SelectActivity.class);
                    intent.putExtra("VideoPath", outputVideoPath);
                    intent.putExtra("fragment", "music");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The ad is shown only if it has finished loading; the activity closes either
                    // way.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    TrimMusicActivity.this.finish();
                }

                @Override
                public void onProgress(String str) {
                    // Only ffmpeg progress lines containing "time=" refresh the message.
                    if (str.contains("time=")) {
                        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                }

                @Override
                public void onFinish() {
                    // Dismisses the progress dialog at the end of each pass.
                    progressDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        this.videoView.pause();
    }

    public final void fitVideoToContainer(MediaPlayer mediaPlayer) {
        // Letterboxes the video inside the container. For a 1920x1080 video (ratio about 1.78) in
        // a 1080x1920 container (ratio 0.5625), the video is wider, so it takes width 1080 and
        // height 1080 / 1.78, about 607.
        float ratio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        int width = this.videoContainer.getWidth();
        int height = this.videoContainer.getHeight();
        float containerWidth = (float) width;
        float containerHeight = (float) height;
        ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
        if (ratio > containerWidth / containerHeight) {
            layoutParams.width = width;
            layoutParams.height = (int) (containerWidth / ratio);
        } else {
            layoutParams.width = (int) (containerHeight * ratio);
            layoutParams.height = height;
        }
        this.videoView.setLayoutParams(layoutParams);
        // Playback starts only after the sized layout params are applied.
        this.videoView.start();
    }

    @Override
    public void seekTo(int i) {
        this.videoView.seekTo(i);
    }

    @Override
    public void start() {
        this.videoView.start();
    }

    /**
     * Closes the activity; used as the only button of the unsupported-device dialog.
     */
    public class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            TrimMusicActivity.this.finish();
        }
    }

    /**
     * Drives the seek bar's play marker from the music player and loops playback within the slice.
     * It runs on the thread whose Looper it was created with.
     */
    public class PlaybackHandler extends Handler {
        public Runnable updateRunnable = new PlaybackUpdateRunnable(this, TrimMusicActivity.this);
        /**
         * True while an update message is queued, so repeated scheduling does not stack up
         * messages.
         */
        public boolean pending = false;

        public PlaybackHandler() {
        }

        /**
         * Enqueues an immediate update only if none is pending; calling it twice in a row sends
         * one message.
         */
        public static void schedulePost(PlaybackHandler playbackHandler) {
            if (!playbackHandler.pending) {
                playbackHandler.pending = true;
                playbackHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Cleared first so that this update can schedule the next one.
            this.pending = false;
            TrimMusicActivity.this.trimSeekBar.updatePlayProgress(TrimMusicActivity.this.mediaPlayer.getCurrentPosition());
            // Keeps polling every 50 ms while slicing is off, or while the track plays and has not
            // reached the slice's right edge.
            if (TrimMusicActivity.this.sliceState == 0 || (TrimMusicActivity.this.mediaPlayer.isPlaying() && TrimMusicActivity.this.mediaPlayer.getCurrentPosition() < TrimMusicActivity.this.trimSeekBar.getRightProgress())) {
                postDelayed(this.updateRunnable, 50);
                return;
            }
            // Reached the right edge: loop back to the left edge of the slice
            if (TrimMusicActivity.this.mediaPlayer.isPlaying()) {
                TrimMusicActivity.this.mediaPlayer.pause();
                TrimMusicActivity.this.mediaPlayer.seekTo(TrimMusicActivity.this.leftPosition);
                TrimMusicActivity.this.trimSeekBar.updatePlayProgress(TrimMusicActivity.this.trimSeekBar.getLeftProgress());
                TrimMusicActivity.this.mediaPlayer.start();
                schedulePost(playbackHandler);
            }
            // Runs after the loop-back as well, unblocking the slice and hiding the play marker
            // before redrawing.
            TrimMusicActivity.this.trimSeekBar.setSliceBlocked(false);
            TrimMusicActivity.this.trimSeekBar.showPlayProgress = false;
            TrimMusicActivity.this.trimSeekBar.invalidate();
        }
    }

    public static void runAudioTrim(TrimMusicActivity trimMusicActivity) {
        // The trimmed audio always goes to the same SlowMotion/Audio/default.mp3, so each run
        // reuses one scratch file.
        trimMusicActivity.outputAudioPath = trimMusicActivity.getSubFolder(trimMusicActivity.getAppFolder("SlowMotion"), "Audio") + "/default.mp3";
        if (trimMusicActivity.mode == 1 ) {
            // stage is set before the pass starts, so the success handler knows a mux pass comes
            // next; playback pauses so the track is not heard during processing.
            trimMusicActivity.stage = 1;
            trimMusicActivity.ffmpegCommand = "";
            if (trimMusicActivity.mediaPlayer != null && trimMusicActivity.mediaPlayer.isPlaying()) {
                trimMusicActivity.mediaPlayer.pause();
            }
            try {
                trimMusicActivity.ffmpegCommand = "-y -i " + trimMusicActivity.sourceAudioPath + " -strict experimental -acodec copy -ss " + trimMusicActivity.trimStart + " " + trimMusicActivity.outputAudioPath;
                // -y overwrites any earlier default.mp3, -acodec copy keeps the audio data without
                // re-encoding, and -ss trimStart drops the audio before the chosen start.
                String[] commandParts = new String[]{"-y", "-i", trimMusicActivity.sourceAudioPath, "-strict", "experimental", "-acodec", "copy", "-ss", trimMusicActivity.trimStart, trimMusicActivity.outputAudioPath};
                if (commandParts.length != 0) {
                    trimMusicActivity.runFfmpeg(commandParts);
                } else {
                    Toast.makeText(trimMusicActivity, trimMusicActivity.getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception while building or starting the pass is only logged; stage stays 1.
                e.printStackTrace();
            }
        } else {
            // Sets up and starts the same trim pass as the branch above.
            trimMusicActivity.stage = 1;
            trimMusicActivity.ffmpegCommand = "";
            if (trimMusicActivity.mediaPlayer != null && trimMusicActivity.mediaPlayer.isPlaying()) {
                trimMusicActivity.mediaPlayer.pause();
            }
            try {
                trimMusicActivity.ffmpegCommand = "-y -i " + trimMusicActivity.sourceAudioPath + " -strict experimental -acodec copy -ss " + trimMusicActivity.trimStart + " " + trimMusicActivity.outputAudioPath;
                String[] commandParts = new String[]{"-y", "-i", trimMusicActivity.sourceAudioPath, "-strict", "experimental", "-acodec", "copy", "-ss", trimMusicActivity.trimStart, trimMusicActivity.outputAudioPath};
                if (commandParts.length != 0) {
                    trimMusicActivity.runFfmpeg(commandParts);
                } else {
                    Toast.makeText(trimMusicActivity, trimMusicActivity.getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
