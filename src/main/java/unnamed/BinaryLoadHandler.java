package unnamed;

import com.jalnetor.slowmotion.activity.TrimMusicActivity;

/**
 * Tells the user that a device whose ffmpeg failed to load is not supported.
 */
public class BinaryLoadHandler implements FfmpegResponseHandler {
    public final TrimMusicActivity activity;

    public BinaryLoadHandler(TrimMusicActivity activity) {
        this.activity = activity;
    }

    /**
     * Only failure is handled, and every failure shows the same dialog whatever the output says.
     */
    @Override
    public void onFailure(String output) {
        TrimMusicActivity.displayUnsupportedDialog(activity);
    }
}
