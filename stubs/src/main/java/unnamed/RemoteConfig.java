// Stand-in for FirebaseRemoteConfig: activated values, read with getString.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RemoteConfig {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigMetadata metadata;
    public final FetchHandler fetchHandler;
    private volatile Map<String, ?> activated = new HashMap<>();

    public RemoteConfig(Context context) {
        metadata = new ConfigMetadata(context);
        fetchHandler = new FetchHandler(context, metadata, executor);
    }

    /** Makes the fetched values the ones getString returns. */
    public PendingTask<Boolean> activate() {
        activated = fetchHandler.fetched.getAll();
        // Always true, where Firebase gives false when nothing new was activated.
        return PendingTaskImpl.forResult(true);
    }

    /** The activated value, or "" when the key is unset. */
    public String getString(String key) {
        Object value = activated.get(key);
        return value == null ? "" : value.toString();
    }
}
