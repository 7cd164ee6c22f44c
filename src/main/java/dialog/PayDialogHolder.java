package dialog;

import android.app.Dialog;

/**
 * Holds the SDK's payment dialog while it is open, so release() can close it.
 */
public class PayDialogHolder {

    static Dialog dialog;

    public static void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
