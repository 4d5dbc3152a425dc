// Stand-in for AppCompat's AlertDialog: its Builder's params (icon d, title f, message h, button
// text i and listener j, cancelable k) hand on to the framework's android.app.AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class AppAlertDialog {
    public static class Params {
        public Drawable d;
        public CharSequence f, h, i;
        public DialogInterface.OnClickListener j;
        public boolean k = true;
    }

    public static class Builder {
        public final Params params = new Params();
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog.Builder(context).setIcon(params.d).setTitle(params.f).setMessage(params.h)
                    .setPositiveButton(params.i, params.j).setCancelable(params.k).create();
        }
    }
}
