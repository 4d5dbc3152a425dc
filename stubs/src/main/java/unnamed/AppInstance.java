// Stand-in for FirebaseApp: the app context and its components. The app's own start initialises it,
// as Firebase's manifest provider would.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppInstance {
    private static AppInstance instance;
    public final Components components = new Components();

    public static synchronized void initialize(Context context) {
        // Replaces any instance; FirebaseApp's initializeApp keeps an existing default app.
        instance = new AppInstance();
        instance.components.put(RemoteConfigProvider.class, new RemoteConfigProvider(context.getApplicationContext()));
    }

    public static synchronized AppInstance getInstance() {
        if (instance == null) throw new IllegalStateException("AppInstance is not initialized");
        return instance;
    }

    /** An instance replaced by a later initialize is deleted. */
    public void checkNotDeleted() {
        if (instance != this) throw new IllegalStateException("AppInstance was deleted");
    }

    public static class Components extends HashMap<Class<?>, Object> {
        public <T> T get(Class<T> type) {
            return type.cast(super.get(type));
        }
    }
}
