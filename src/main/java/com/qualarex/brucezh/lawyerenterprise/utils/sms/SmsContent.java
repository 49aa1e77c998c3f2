package com.qualarex.brucezh.lawyerenterprise.utils.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库, 把最新一条短信里的验证码填入输入框
 */
public class SmsContent extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /** The code: the first run of 4 to 8 digits in the message. */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private final Activity activity;
    private final EditText codeField;

    public SmsContent(Activity activity, Handler handler, EditText codeField) {
        super(handler);
        this.activity = activity;
        this.codeField = codeField;
    }

    /**
     * Reads the newest message in the inbox and, if it holds a code, puts it in the field.
     * Runs on the handler's thread, which the callers create on the main thread.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = activity.getContentResolver().query(SMS_INBOX,
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                Matcher matcher = CODE.matcher(body == null ? "" : body);
                if (matcher.find()) {
                    codeField.setText(matcher.group());
                    codeField.setSelection(codeField.getText().length());
                }
            }
        } finally {
            cursor.close();
        }
    }
}
