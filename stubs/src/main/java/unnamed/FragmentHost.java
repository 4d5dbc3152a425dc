// Stand-in for AndroidX's FragmentManager: hands on to the framework's android.app.FragmentManager.
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentHost {
    public final FragmentManager manager;

    public FragmentHost(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
