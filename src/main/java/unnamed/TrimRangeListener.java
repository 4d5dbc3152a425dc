package unnamed;

import com.jalnetor.slowmotion.activity.TrimMusicActivity;
import com.jalnetor.slowmotion.widget.VideoSliceSeekBar;

/**
 * Takes the slice the user dragged: its start for ffmpeg, the start, end and length texts, and the
 * music moved to its start.
 */
public class TrimRangeListener implements VideoSliceSeekBar.SeekBarChangeListener {
    public final TrimMusicActivity activity;

    public TrimRangeListener(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekBarValueChanged(int leftProgress, int rightProgress) {
        activity.leftPosition = leftProgress;
        // Progress is in ms, and the start for ffmpeg drops the ms part. 3,725,400 ms gives
        // "01:02:05".
        int seconds = leftProgress / 1000;
        activity.trimStart = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        activity.startTimeText.setText(TrimMusicActivity.formatTime(leftProgress, true));
        activity.endTimeText.setText(TrimMusicActivity.formatTime(rightProgress, true));
        activity.trimDurationText.setText(TrimMusicActivity.formatTime(rightProgress - leftProgress, true));
        // A slice is now chosen, so playback loops within it
        activity.sliceState = 1;
        // Seeks on every change, so the music follows the start handle as it is dragged.
        activity.mediaPlayer.seekTo(leftProgress);
    }
}
