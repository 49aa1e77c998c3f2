package com.qualarex.brucezh.lawyerenterprise.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中弹框：每个 Context 最多一个；按返回键可取消，点外部不消失
 */
public class LoadDialog {

    private static Map<Context, ProgressDialog> dialogs = new HashMap<>();

    public static void show(Context context) {
        show(context, "加载中...");
    }

    /**
     * A second show for the same Context while its dialog is up only changes the text.
     */
    public static void show(Context context, String text) {
        ProgressDialog dialog = dialogs.get(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(text);
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        dialogs.put(context, dialog);
        dialog.show();
    }

    /**
     * Closes the dialog this Context opened; does nothing if it has none.
     */
    public static void dismiss(Context context) {
        ProgressDialog dialog = dialogs.remove(context);
        // The window of a destroyed activity is already gone and cannot be removed again.
        if (dialog != null && dialog.isShowing()
                && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialog.dismiss();
        }
    }
}
