package unnamed;

import android.view.View;

import com.jalnetor.slowmotion.activity.TrimMusicActivity;

/**
 * Puts the trimmed music under the video, with the progress dialog showing.
 */
public class DoneClickListener implements View.OnClickListener {
    public final TrimMusicActivity activity;

    public DoneClickListener(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog shows before the trim starts, so it is up for the whole run.
        activity.progressDialog.show();
        TrimMusicActivity.runAudioTrim(activity);
    }
}
