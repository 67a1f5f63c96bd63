/*
 * Shows msg as a toast of short duration.
 */
package com.dj.tools.utils.message;

import android.content.Context;
import android.widget.Toast;

/** A short toast. */
public class DJ_ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
