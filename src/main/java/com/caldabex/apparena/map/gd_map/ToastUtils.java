/*
 * Shows a short toast with the given message on the given context.
 */
package com.caldabex.apparena.map.gd_map;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
