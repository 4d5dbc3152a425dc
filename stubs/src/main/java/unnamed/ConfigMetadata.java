// Stand-in for Remote Config's metadata client: the fetch settings and the last fetch time.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigMetadata {
    public final Object settingsLock = new Object();
    public final SharedPreferences preferences;

    public ConfigMetadata(Context context) {
        preferences = context.getSharedPreferences("remote_config_metadata", Context.MODE_PRIVATE);
    }
}
