// Stand-in for AppCompat's AlertDialog: its Builder's params hand on to the framework's
// android.app.AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class AppAlertDialog {
    public static class Params {
        public Drawable icon;
        /**
         * Only one button, which becomes the positive one; AppCompat's params also hold negative
         * and neutral buttons.
         */
        public CharSequence title, message, buttonText;
        public DialogInterface.OnClickListener buttonListener;
        public boolean cancelable = true;
    }

    public static class Builder {
        public final Params params = new Params();
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog.Builder(context).setIcon(params.icon).setTitle(params.title).setMessage(params.message)
                    .setPositiveButton(params.buttonText, params.buttonListener).setCancelable(params.cancelable).create();
        }
    }
}
