// Stand-in for AndroidX's FragmentTransaction.
package unnamed;

import android.app.Fragment;

public interface FragmentChangeSet {
    void addFragment(int containerViewId, Fragment fragment, String tag, int operation);

    void commitChanges();
}
