/*
 * Forwards each connectivity broadcast to the running MyService, read from its static
 * activeInstance, together with the network type from NetworkUtils. Broadcasts that arrive while
 * no instance is set are ignored.
 */
package com.example.administrator.yiluxue.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.administrator.yiluxue.ui.MyService;
import com.example.administrator.yiluxue.utils.NetworkUtils;

/**
 * 网络变化（CONNECTIVITY_CHANGE）：告诉正在运行的下载服务新的网络类型
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        /** -1 无网络，0 移动网络，1 WiFi */
        void onNetworkChanged(int networkType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MyService.activeInstance != null) {
            MyService.activeInstance.onNetworkChanged(NetworkUtils.getNetworkType(context));
        }
    }
}
