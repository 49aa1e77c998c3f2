/*
 * Keeps at most one confirm dialog and one progress dialog in static fields and reuses each while
 * it exists. showDialogPN shows a message with cancel and OK actions, and OK also calls the given
 * ClickListener. showDialogProcess and closeDialogProcess are used in pairs around a long task.
 * When a dialog is dismissed its field is cleared, so the next call builds a fresh dialog bound to
 * the new context.
 */
package com.qualarex.brucezh.lawyerenterprise.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ClickListener;

/**
 * 弹框
 */

public class UtilDialog {

    /**
     * Non-null only while the confirm dialog exists. A call made in that time shows the existing
     * dialog and ignores its own msg and listener.
     */
    private static Dialog dialogPN;
    private static Dialog dialogProcess;

    public static void showDialogPN(Context context, String msg, final ClickListener listener) {
        if (dialogPN == null) {
            dialogPN = new Dialog(context);

            View viewDialog = LayoutInflater.from(context).inflate(R.layout.view_dialog_pn, null, false);

            TextView tvMsg = viewDialog.findViewById(R.id.tv_view_dialog_pn_msg);
            tvMsg.setText(msg);

            TextView tvCancel = viewDialog.findViewById(R.id.tv_view_dialog_pn_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogPN != null) {
                        dialogPN.dismiss();
                    }
                }
            });

            TextView tvOK = viewDialog.findViewById(R.id.tv_view_dialog_pn_ok);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogPN != null) {
                        dialogPN.dismiss();
                    }
                    // With a null listener, OK acts like cancel.
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });

            // requestWindowFeature must be called before setContentView, so it comes first here.
            // The transparent window background lets the layout draw its own shape.
            dialogPN.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogPN.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialogPN.setContentView(viewDialog);
            dialogPN.setCanceledOnTouchOutside(false);
            dialogPN.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing on dismiss covers both buttons and the back key, so the next call
                    // rebuilds the dialog with the new message and listener.
                    dialogPN = null;
                }
            });
        }

        dialogPN.show();
    }

    public static void showDialogProcess(Context context) {
        if (dialogProcess == null) {
            dialogProcess = new Dialog(context);
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.view_dialog_process, null, false);
            dialogProcess.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProcess.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialogProcess.setContentView(viewDialog);
            dialogProcess.setCanceledOnTouchOutside(false);
            dialogProcess.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The comparison matters because closeDialogProcess clears the field itself,
                    // and a newer dialog may already be stored there by the time this callback
                    // runs. Only the dialog that still owns the field clears it.
                    if (dialogProcess == dialog) {
                        dialogProcess = null;
                    }
                }
            });
        }

        dialogProcess.show();
    }

    public static void closeDialogProcess() {
        if (dialogProcess != null) {
            dialogProcess.dismiss();
            // Clearing the field at once means a showDialogProcess call right after this builds a
            // new dialog instead of showing the one being dismissed.
            dialogProcess = null;
        }
    }
}
