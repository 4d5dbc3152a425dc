/*
 * Click handler that pauses TrimMusicActivity's media player if it exists and is playing, then
 * finishes the activity.
 */
package unnamed;

import android.view.View;

import com.jalnetor.slowmotion.activity.TrimMusicActivity;

/**
 * Leaves the screen, stopping the music.
 */
public class CancelClickListener implements View.OnClickListener {
    public final TrimMusicActivity activity;

    public CancelClickListener(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The null check lets cancel work before any player exists.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) activity.mediaPlayer.pause();
        activity.finish();
    }
}
