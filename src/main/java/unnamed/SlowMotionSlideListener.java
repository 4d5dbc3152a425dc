package unnamed;

import com.jalnetor.slowmotion.activity.SlowMotionActivity;
import com.jalnetor.slowmotion.widget.RangeSeekbar;

/**
 * Sets the speed of the stop the user slid to (1/2, 1/4, 1/8 or 1/16) and replays the video at it
 * from where it is.
 */
public class SlowMotionSlideListener implements RangeSeekbar.OnSlideListener {
    public final SlowMotionActivity activity;

    public SlowMotionSlideListener(SlowMotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(int index) {
        // 2 << index gives 2, 4, 8 or 16, so stop 2 sets a speed of 1/8.
        activity.playbackSpeed = 1f / (2 << index);
        // The position is read before setupPlayer, so the replay resumes from it.
        activity.seekPosition = activity.videoView.getCurrentPosition();
        activity.setupPlayer();
    }
}
