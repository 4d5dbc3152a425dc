// Stand-in for AndroidX AppCompatActivity: a framework Activity whose support fragment manager
// hands on to the framework's FragmentManager.
package androidx.appcompat.app;

import android.app.Activity;

import unnamed.FragmentHost;

public class AppCompatActivity extends Activity {
    public FragmentHost getSupportFragmentManager() {
        return new FragmentHost(getFragmentManager());
    }
}
