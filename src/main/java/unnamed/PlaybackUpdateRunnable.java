/*
 * Runnable that, each time it runs, calls PlaybackHandler.schedulePost with the handler it holds;
 * the activity argument is accepted but not stored.
 */
package unnamed;

import com.jalnetor.slowmotion.activity.TrimMusicActivity;

/**
 * The next tick of the music's play marker.
 */
public class PlaybackUpdateRunnable implements Runnable {
    public final TrimMusicActivity.PlaybackHandler handler;

    public PlaybackUpdateRunnable(TrimMusicActivity.PlaybackHandler handler, TrimMusicActivity activity) {
        this.handler = handler;
    }

    @Override
    public void run() {
        TrimMusicActivity.PlaybackHandler.schedulePost(handler);
    }
}
