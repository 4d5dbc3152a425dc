// Stand-in for MediaPlayer-Extended's VideoView: a SurfaceView that plays a MediaSource through a
// VideoPlayer. Seeks, speed and start asked for before the player is prepared apply once it is.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.MediaSource;
import unnamed.VideoPlayer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    public VideoPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared, startWhenPrepared;
    private int seekWhenPrepared;
    private float playbackSpeed = 1f;
    private VideoPlayer.OnPreparedListener preparedListener;
    private VideoPlayer.OnErrorListener errorListener;
    private VideoPlayer.OnInfoListener infoListener;
    private VideoPlayer.OnSeekListener seekListener;
    private VideoPlayer.OnSeekCompleteListener seekCompleteListener;
    private VideoPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private VideoPlayer.OnCompletionListener completionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Replaces the player with a new one that prepares the source. */
    public void setVideoSource(MediaSource source) {
        if (player != null) player.release();
        VideoPlayer p = player = new VideoPlayer();
        prepared = startWhenPrepared = false;
        seekWhenPrepared = 0;
        p.setOnPreparedListener(mp -> {
            prepared = true;
            if (seekWhenPrepared > 0) seekTo(seekWhenPrepared);
            if (preparedListener != null) preparedListener.onPrepared(p);
            if (startWhenPrepared) start();
        });
        p.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(p, what, extra));
        p.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(p, what, extra));
        p.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(p);
        });
        p.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingUpdateListener != null) bufferingUpdateListener.onBufferingUpdate(p, percent);
        });
        p.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(p);
        });
        try {
            p.setDataSource(getContext(), source.uri);
            p.setDisplay(surfaceHolder);
            p.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(p, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void seekTo(int position) {
        if (!prepared) {
            seekWhenPrepared = position;
            return;
        }
        if (seekListener != null) seekListener.onSeek(player);
        player.seekTo(position);
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        if (isPlaying()) player.setPlaybackSpeed(speed);
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = player != null;
            return;
        }
        player.setPlaybackSpeed(playbackSpeed);
        player.start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared) player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSeekListener(VideoPlayer.OnSeekListener listener) {
        seekListener = listener;
    }

    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) player.setDisplay(null);
    }
}
