// Stand-in for MediaPlayer-Extended's MediaPlayer: android.media.MediaPlayer with a playback speed
// and the listener types of its VideoView.
package unnamed;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

public class VideoPlayer extends MediaPlayer {
    public float playbackSpeed = 1f;

    /** A speed above 0 also starts a paused player. */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public interface OnPreparedListener {
        void onPrepared(VideoPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(VideoPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(VideoPlayer player, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(VideoPlayer player);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VideoPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VideoPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(VideoPlayer player);
    }
}
