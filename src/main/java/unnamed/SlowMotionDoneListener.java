/*
 * On click, shows the loading dialog, builds an ffmpeg command that slows the activity's video by
 * playbackSpeed into a timestamped file under SlowMotion/Video, and runs it on the activity's
 * engine. Success scans the file into the media store, opens SelectActivity with its path and
 * finishes; onFinish dismisses the dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jalnetor.slowmotion.activity.SelectActivity;
import com.jalnetor.slowmotion.activity.SlowMotionActivity;

import java.io.File;

/**
 * Writes the video slowed to the chosen speed into SlowMotion/Video, then opens SelectActivity with
 * the new file.
 */
public class SlowMotionDoneListener implements View.OnClickListener {
    public final SlowMotionActivity activity;

    public SlowMotionDoneListener(SlowMotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingDialog.show();
        // getAppFolder and getSubFolder create missing folders; the millisecond timestamp keeps
        // repeated exports apart.
        String outputPath = activity.getSubFolder(activity.getAppFolder("SlowMotion"), "Video") + "/Slow_"
                + System.currentTimeMillis() + ".mp4";
        // Stretching the timestamps by 1 / speed slows the video; the sound is left out.
        String[] command = {"-i", activity.videoPath, "-filter:v", "setpts=" + (1f / activity.playbackSpeed) + "*PTS", "-an", outputPath};
        // Speed 0.25 gives setpts=4.0*PTS, a video four times as long.
        try {
            activity.engine.execute(command, new FfmpegResponseHandler() {
                @Override
                public void onSuccess(String output) {
                    activity.scanMediaFile(activity, new File(outputPath));
                    Intent intent = new Intent(activity, SelectActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onFinish() {
                    activity.loadingDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            // When execute throws, no callback runs, so the dialog is dismissed here.
            activity.loadingDialog.dismiss();
        }
    }
}
