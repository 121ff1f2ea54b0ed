/*
 * On each connectivity broadcast it looks up the active network. Only when one exists and is
 * connected does it call XmppConnectionHelper.connectXmpp, passing false, the device model, null
 * and the login type kept in Prefs. A lost or missing network does nothing here.
 */
package com.bravevel.patie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.XmppConnectionHelper;

/**
 * 网络连接状态改变监听（MessageService注册，注册时收到当前状态）：
 * 网络可用时连接XMPP，登录类型取Prefs中保存的值，设备ID为空时使用本机ID
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			XmppConnectionHelper.connectXmpp(context, false, Build.MODEL, null, Prefs.getLoginType(context));
		}
	}
}
