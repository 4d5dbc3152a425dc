package unnamed;

import android.app.Dialog;

import com.jalnetor.slowmotion.activity.SplashActivity;

/**
 * Closes the splash's loading dialog and opens MainActivity.
 */
public class SplashDialogTask implements Runnable {
    public final SplashActivity activity;
    public final Dialog dialog;

    public SplashDialogTask(SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The dialog is closed before the next screen opens, so it does not outlive the splash.
        dialog.dismiss();
        SplashActivity.openMainActivity(activity);
    }
}
