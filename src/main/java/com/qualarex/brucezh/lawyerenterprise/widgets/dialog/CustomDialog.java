/*
 * Builds and shows small modal Android dialogs from inflated layouts: a tip, a success notice, a
 * failure notice and a service menu. Each is sized to 80% of the screen width with its height
 * wrapping the content. One lazily created shared instance serves every call, and each show method
 * makes a new Dialog, wires its clickable views to a caller callback and shows it. The callbacks
 * receive the Dialog itself, and nothing here dismisses it on a click, so the callback must
 * dismiss or cancel it.
 */
package com.qualarex.brucezh.lawyerenterprise.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

public class CustomDialog {
    /**
     * These hold the views of the most recently built dialog, and every show call overwrites them.
     * The click listeners capture their own local dialog rather than these fields, so an earlier
     * dialog still reports its clicks.
     */
    private TextView tvTip;
    private Button btnCancel;
    private Button btnConfirm;
    private LinearLayout ivClose;
    private static CustomDialog instance = null;

    /**
     * Returns the shared instance, creating it on the first call; the check-then-assign is not
     * synchronized.
     */
    public static CustomDialog getInstance() {

        if (instance == null) {
            instance = new CustomDialog();
        }
        return instance;
    }

    private CustomDialog() {

    }


    /**
     * Shows the two-button tip dialog with whatever text the dialog_tip layout already holds,
     * since no message is passed in. Confirm maps to confirm(dialog), and both the cancel button
     * and the close area map to cancel(dialog). Tapping outside does nothing, but cancelable is
     * left at the Dialog default, so the back key can cancel the dialog without any callback
     * running.
     */
    public void showDialog(Activity context, final DialogCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        btnCancel = view.findViewById(R.id.btn_dialog_cancel);
        btnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        tvTip = view.findViewById(R.id.tv_dialog_tip);
        ivClose = view.findViewById(R.id.ll_close);
        if (!TextUtils.isEmpty(tvTip.getText().toString())) {
            tvTip.setText(tvTip.getText().toString());
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.confirm(dialog);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancel(dialog);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancel(dialog);
            }
        });

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the display width, truncated by the cast: a 1080 px display gives 864
        // px, and a 1079 px display gives 863 (from 863.2).
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Shows a success notice with titleInfo as its tip, keeping the layout's own text when
     * titleInfo is null or empty. Both the confirm button and the close area report only
     * cancel(dialog), because CancelCallBack has no confirm method.
     */
    public void showSuccess(Context context, String titleInfo, final CancelCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ivClose = view.findViewById(R.id.ll_close);
        btnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        tvTip = view.findViewById(R.id.tv_dialog_tip);
        if (!TextUtils.isEmpty(titleInfo)) {
            tvTip.setText(titleInfo);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancel(dialog);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancel(dialog);
            }
        });
        // Back-key cancellation lands here and does nothing, so it never reaches the callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Follows the same flow as showSuccess for a failure notice, whose tip view is tv_fail_tip. It
     * has separate confirm and cancel buttons, reported through DialogCallBack.
     */
    public void showFail(final Context context, String titleInfo, final DialogCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fail, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ivClose = view.findViewById(R.id.ll_close);
        btnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        btnCancel = view.findViewById(R.id.btn_dialog_cancel);
        tvTip = view.findViewById(R.id.tv_fail_tip);
        if (!TextUtils.isEmpty(titleInfo)) {
            tvTip.setText(titleInfo);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.confirm(dialog);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancel(dialog);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.cancel(dialog);
            }
        });
        // This runs only when the dialog is cancelled, for example by the back key or by a
        // callback calling cancel(), and not on dismiss. It then removes the stored authenResult
        // value through UtilSP.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UtilSP.remove(context, "authenResult");
            }
        });

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Shows a menu of three rows, where each row reports its own callback method (tel, msg or
     * location) with the dialog, and no row closes it.
     */
    public void showServiceDialog(Context context, final EventCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_service, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout tel = view.findViewById(R.id.ll_add_service_tel);
        LinearLayout msg = view.findViewById(R.id.ll_add_service_msg);
        LinearLayout location = view.findViewById(R.id.ll_add_service_location);
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.tel(dialog);
            }
        });
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.msg(dialog);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.location(dialog);
            }
        });
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }


    /**
     * Callbacks for the two-button dialogs; each receives the Dialog so the receiver decides
     * whether to dismiss it.
     */
    public interface DialogCallBack {
        void cancel(Dialog dialog);

        void confirm(Dialog dialog);
    }

    /**
     * Single-action callback used by showSuccess, where every close path reports cancel.
     */
    public interface CancelCallBack {
        void cancel(Dialog dialog);
    }

    /**
     * One method for each row of the service dialog.
     */
    public interface EventCallback {
        void msg(Dialog dialog);

        void tel(Dialog dialog);

        void location(Dialog dialog);
    }
}
