/*
 * Click handler that sends the cancel button through onBackPressed, which the tests show opening
 * SelectActivity with the same video.
 */
package unnamed;

import android.view.View;

import com.jalnetor.slowmotion.activity.SlowMotionActivity;

/**
 * Leaves the screen as Back does.
 */
public class SlowMotionCancelListener implements View.OnClickListener {
    public final SlowMotionActivity activity;

    public SlowMotionCancelListener(SlowMotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
