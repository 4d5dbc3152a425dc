package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The same preferences file as AdPreferences, read by the editing screens.
 */
public class AppPreferences extends AdPreferences {
    /**
     * The same object as sharedPreferences, under the name the editing screens use.
     */
    public final SharedPreferences preferences = sharedPreferences;

    public AppPreferences(Context context) {
        super(context);
    }
}
