// Stand-in for AndroidX's BackStackRecord: one framework FragmentTransaction.
package unnamed;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class FragmentChangeRecord implements FragmentChangeSet {
    public final FragmentTransaction transaction;

    public FragmentChangeRecord(FragmentHost host) {
        transaction = host.manager.beginTransaction();
    }

    /** Only the add operation (1) is used; a container id of 0 adds a headless fragment. */
    @Override
    public void addFragment(int containerViewId, Fragment fragment, String tag, int operation) {
        transaction.add(containerViewId, fragment, tag);
    }

    @Override
    public void commitChanges() {
        transaction.commit();
    }
}
