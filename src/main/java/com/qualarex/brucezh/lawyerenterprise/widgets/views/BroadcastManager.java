package com.qualarex.brucezh.lawyerenterprise.widgets.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内广播：按 action 注册接收者、发送、注销（LocalBroadcastManager）
 */
public class BroadcastManager {

    private static BroadcastManager instance;

    private LocalBroadcastManager localBroadcastManager;
    private Map<String, BroadcastReceiver> receiverMap = new HashMap<>();

    private BroadcastManager(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    /**
     * An action registered again replaces its previous receiver.
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        destroy(action);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(action));
        receiverMap.put(action, receiver);
    }

    public void sendBroadcast(String action) {
        localBroadcastManager.sendBroadcast(new Intent(action));
    }

    /**
     * Unregisters the receiver of this action; an action never added is ignored.
     */
    public void destroy(String action) {
        BroadcastReceiver receiver = receiverMap.remove(action);
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }
}
