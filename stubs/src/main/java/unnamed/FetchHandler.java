// Stand-in for Remote Config's fetch handler: the server is a key=value template read from the URL
// that the system property "remote.config.url" names.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class FetchHandler {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL = 43200L;
    public final ConfigMetadata metadata;
    public final Executor executor;
    public final SharedPreferences fetched;
    public final Supplier<PendingTask<Object>> fetchedConfigs;

    public FetchHandler(Context context, ConfigMetadata metadata, Executor executor) {
        this.metadata = metadata;
        this.executor = executor;
        fetched = context.getSharedPreferences("remote_config_fetched", Context.MODE_PRIVATE);
        fetchedConfigs = () -> PendingTaskImpl.forResult(fetched.getAll());
    }

    /** Keeps the cached values while they are younger than interval seconds, else fetches anew. */
    public static PendingTask<Object> fetchIfExpired(FetchHandler handler, long interval, PendingTask<Object> cached) {
        SharedPreferences times = handler.metadata.preferences;
        long now = System.currentTimeMillis();
        if (times.contains("last_fetch_time") && now - times.getLong("last_fetch_time", 0L) < interval * 1000L) {
            return cached;
        }
        Properties values = new Properties();
        // The request runs on the calling thread and the executor field goes unused, whereas the
        // library runs its fetch on that executor.
        try {
            URLConnection connection = new URL(System.getProperty("remote.config.url")).openConnection();
            int timeout = (int) times.getLong("fetch_timeout_in_seconds", 60L) * 1000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            try (InputStream in = connection.getInputStream()) {
                values.load(in);
            }
        } catch (Exception e) {
            return PendingTaskImpl.forException(e);
        }
        SharedPreferences.Editor editor = handler.fetched.edit().clear();
        for (String key : values.stringPropertyNames()) editor.putString(key, values.getProperty(key));
        editor.commit();
        times.edit().putLong("last_fetch_time", now).commit();
        return handler.fetchedConfigs.get();
    }
}
