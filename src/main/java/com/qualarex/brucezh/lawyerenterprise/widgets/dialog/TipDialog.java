/*
 * Shows a one-button tip dialog with a caller-supplied message, through one lazily created shared
 * instance.
 */
package com.qualarex.brucezh.lawyerenterprise.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;

public class TipDialog {
    /**
     * These are overwritten on each showTip call and refer to the latest dialog's views.
     */
    private TextView tvTip;
    private Button btnConfirm;
    private static TipDialog instance = null;

    public static TipDialog getInstance() {

        if (instance == null) {
            instance = new TipDialog();
        }
        return instance;
    }

    private TipDialog() {

    }

    /**
     * Uses the same dialog_tip layout as CustomDialog but the default Dialog theme. Only the
     * confirm button is wired, and it dismisses the dialog directly. A null or empty tipMsg keeps
     * the layout's own text.
     */
    public void showTip(Context context, String tipMsg) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(view);
        btnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        tvTip = view.findViewById(R.id.tv_dialog_tip);
        if (!TextUtils.isEmpty(tipMsg)) {
            tvTip.setText(tipMsg);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the display width, truncated by the cast, and the height wraps the
        // content.
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }
}
