package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences file, where the splash stores the ad unit ids.
 */
public class AdPreferences {
    public final SharedPreferences sharedPreferences;

    public AdPreferences(Context context) {
        // The context's default preferences, so every instance reads and writes the same file.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
