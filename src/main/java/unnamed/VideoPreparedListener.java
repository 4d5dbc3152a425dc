package unnamed;

import android.media.MediaPlayer;

import com.jalnetor.slowmotion.activity.TrimMusicActivity;

/**
 * Fits the prepared video into its container, which also starts it.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final TrimMusicActivity activity;

    public VideoPreparedListener(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Only forwards the prepared player; the fitting and the start belong to the activity.
        activity.fitVideoToContainer(mediaPlayer);
    }
}
