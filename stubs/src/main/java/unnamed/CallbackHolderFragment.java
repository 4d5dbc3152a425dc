// Stand-in for Play services' SupportLifecycleFragmentImpl: a headless fragment that holds named
// callbacks and runs them when its activity stops.
package unnamed;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class CallbackHolderFragment extends Fragment {
    public static final Map<Activity, WeakReference<CallbackHolderFragment>> fragmentsByActivity =
            Collections.synchronizedMap(new WeakHashMap<>());
    public final Map<String, Runnable> callbacks = new HashMap<>();

    public <T> T getCallback(String name, Class<T> type) {
        return type.cast(callbacks.get(name));
    }

    @Override
    public void onStop() {
        super.onStop();
        for (Runnable callback : callbacks.values()) callback.run();
    }
}
