package unnamed;

import android.util.Log;

import com.jalnetor.slowmotion.activity.SlowMotionActivity;

/**
 * Logs a processing engine that failed to load; the screen goes on playing.
 */
public class EngineLoadHandler implements FfmpegResponseHandler {
    /**
     * The activity is not kept; the log line needs nothing from it.
     */
    public EngineLoadHandler(SlowMotionActivity activity) {
    }

    @Override
    public void onFailure(String output) {
        Log.e(SlowMotionActivity.TAG, "Processing engine failed to load: " + output);
    }
}
