/*
 * Receives JPush broadcasts and sends the user to a screen when they open a notification.
 * Registration IDs, custom messages and notification arrivals are only logged. An opened
 * notification goes to openNotify, which turns the push's JSON extras into a JpushBean and starts
 * the detail screen that matches its model name, passing the bean's id as the "Id" extra. An empty
 * or unrecognized model leads to MainActivity.
 */
package com.qualarex.brucezh.lawyerenterprise.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.qualarex.brucezh.lawyerenterprise.activities.ConsultDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.NewDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceLocationDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceMsgDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceTelDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.JpushBean;

public class JPushBroadcastReceive extends BroadcastReceiver {

    private final String TAG = "JPushBroadcastReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle carries the SDK's payload fields, and each branch below reads a
        // different key from it.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        // The constant is the receiver of equals, so a null action matches no branch and the
        // broadcast is only logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。消息内容是：" +
                    bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Only the opened-notification action leads to navigation.
            openNotify(context, bundle);
        }
    }

    //根据推送附带的模块名打开对应的详情页
    private void openNotify(Context context, Bundle bundle) {
        // EXTRA_EXTRA holds the JSON string attached to the push. Gson maps its fields onto
        // JpushBean and returns null for a null or empty string, which is the case the null check
        // below handles.
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JpushBean jpushBean = new Gson().fromJson(extras, JpushBean.class);
        //没有附带内容或模块名时打开主页
        if (jpushBean == null) {
            jpushBean = new JpushBean();
        }
        Intent intent = new Intent();
        // NEW_TASK is needed because the context is the receiver's, not an activity. CLEAR_TOP
        // closes activities above an existing instance of the target in its task, so that instance
        // comes to the front instead of a copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id goes to whichever screen is chosen, MainActivity included.
        intent.putExtra("Id", jpushBean.getId());
        // A null model becomes the empty string because switching on a null String throws
        // NullPointerException; the empty string then falls to default. Paired labels share a
        // screen, so "AppointmentSMS" and "ServiceSMS" both open the SMS detail page.
        switch (jpushBean.getModel() == null ? "" : jpushBean.getModel()) {
            case "Works":
                intent.setClass(context, NewDetailActivity.class);
                break;
            case "Cases":
                intent.setClass(context, LawHelpDetailActivity.class);
                break;
            case "Consultations":
                intent.setClass(context, ConsultDetailActivity.class);
                break;
            case "ServiceOnSite":
            case "AppointmentOnSite":
                intent.setClass(context, ServiceLocationDetailActivity.class);
                break;
            case "ServiceOnPhone":
            case "AppointmentPhone":
                intent.setClass(context, ServiceTelDetailActivity.class);
                break;
            case "ServiceSMS":
            case "AppointmentSMS":
                intent.setClass(context, ServiceMsgDetailActivity.class);
                break;
            default:
                intent.setClass(context, MainActivity.class);
                break;
        }
        context.startActivity(intent);
    }
}
