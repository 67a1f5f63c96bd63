/*
 * Shows a cancelable progress dialog and returns it, so the caller can close it later. dismiss
 * accepts null or a dialog that is no longer showing.
 */
package com.dj.tools.utils.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/** A cancelable progress dialog while the plug-in waits for the server. */
public class DJ_ProgressUtil {
    public static ProgressDialog showByString(Activity activity, String msg, DialogInterface.OnCancelListener onCancel) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // Cancelling, for example with the back key, calls onCancel.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
