package unnamed;

import android.app.Application;

/**
 * The app's start: initialises the remote-config app instance the splash reads.
 */
public class SlowMotionApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so the splash finds the instance set.
        AppInstance.initialize(this);
    }
}
