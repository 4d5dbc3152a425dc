// Stand-in for Remote Config's component: makes the default RemoteConfig once.
package unnamed;

import android.content.Context;

public class RemoteConfigProvider {
    public final Context context;
    private RemoteConfig config;

    public RemoteConfigProvider(Context context) {
        this.context = context;
    }

    public synchronized RemoteConfig getDefault() {
        if (config == null) config = new RemoteConfig(context);
        return config;
    }
}
