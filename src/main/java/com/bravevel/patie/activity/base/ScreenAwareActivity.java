/*
 * Activity base that also reacts to screen events, keeping the XMPP connection in step with the
 * display and the foreground state. onCreate starts a ScreenObserver that calls doJobOnScreenOn,
 * doJobOnScreenOff or onUserPresent, and onDestroy stops it. Each handler reads the top-app flag
 * in Prefs and the YHApplication connection before posting reconnect or disconnect events on the
 * event bus. The onStop and onResume overrides call BaseActivity's versions first, then run their
 * own foreground checks on the same Prefs flag, the screen-off state and the pending notification
 * ids.
 */
package com.bravevel.patie.activity.base;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.activity.MainActivity.XmppDisconnectEvent;
import com.bravevel.patie.activity.MainActivity.XmppReconnectEvent;
import com.bravevel.patie.receiver.ScreenObserver;
import com.bravevel.patie.utils.AppState;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.IdListHolder;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.StoragePaths2;

/**
 * @describe:监听屏幕变化的activity基类
 */
public class ScreenAwareActivity extends BaseActivity {
    protected ScreenObserver mScreenObserver;
    private String sdcardPath = "file://" + StoragePaths2.getImagePath() + "/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is created with this activity and started at once; the matching stop is in
        // onDestroy.
        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.start(new ScreenObserver.ScreenListener() {
            @Override
            public void onScreenStateChanged(boolean isScreenOn) {
                if (isScreenOn) {
                    doJobOnScreenOn();
                } else {
                    doJobOnScreenOff();
                }
            }

            @Override
            public void onUserPresent() {
                // Reconnects only if the saved flag says the app is in the foreground and the
                // connection is missing or not connected.
                boolean isTopActivity = Prefs.isTopApp(me);
                //只有在前台才进行连接
                if(isTopActivity){
                    if(YHApplication.getInstance().getXmppConnection() == null || !YHApplication.getInstance().getXmppConnection().isConnected()){
                        // The login type is saved as "2" before the reconnect event, as in
                        // BaseActivity.onResume.
                        Prefs.saveLoginType(me,"2");
                        YHApplication.getInstance().getEventBus().post(new XmppReconnectEvent());//再连接
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // super.onStop runs BaseActivity's background handling first, which can already save the
        // flag and clear the pending notification ids before this check.
        super.onStop();
        boolean isTopActivity = PatieUtils.isAppInForeground(me);

        if (!isTopActivity&&!AppState.getInstance().getSelectFile()) {

            Prefs.saveTopApp(me, isTopActivity);
            YHApplication.getInstance().getEventBus().post(new XmppDisconnectEvent());//断开链接
            YHApplication.getInstance().setScreenOff(true);

            //清除所有的通知
            NotificationManager mNotificationManager = ((NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE));


            // Removes element i and steps back so the shifted next id is still cancelled; the list
            // ends empty.
            for (int i = 0; i < IdListHolder.getInstance().getPendingIds().size(); i++) {
                int notifiId = IdListHolder.getInstance().getPendingIds().get(i);
                mNotificationManager.cancel(notifiId);
                IdListHolder.getInstance().getPendingIds().remove(i);
                // 删除后下标回退，逐个清除
                i--;

            }
        }

    }

    @Override
    protected void onResume() {
        // super.onResume runs BaseActivity's return-to-foreground handling first, which ends by
        // saving the top-app flag as true; this method then reads that flag.
        super.onResume();
        boolean isTopActivity = Prefs.isTopApp(me);
        if (!isTopActivity) {

            YHApplication.getInstance().setScreenOff(false);
            Prefs.saveLoginType(me,"2");
            YHApplication.getInstance().getEventBus().post(new XmppReconnectEvent());//再连接

        }
        Prefs.saveTopApp(me, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the observer started in onCreate, which assumes onCreate completed and mObserver
        // is set.
        mScreenObserver.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The login type is saved as "2" on every pause, whether or not the app is leaving the
        // foreground.
        Prefs.saveLoginType(me,"2");
    }

    protected void doJobOnScreenOn() {
        Log.e("ScreenObserver", "Screen is on");
        KeyguardManager mKeyguardManager = (KeyguardManager) me.getSystemService(Context.KEYGUARD_SERVICE);
        // When the screen turns on but the lock screen is still showing, the reconnect is skipped;
        // the onUserPresent callback runs the same check later.
        if (!mKeyguardManager.isKeyguardLocked()) {
            boolean isTopActivity = Prefs.isTopApp(me);
            //只有在前台才进行连接
            if(isTopActivity){
                if(YHApplication.getInstance().getXmppConnection() == null || !YHApplication.getInstance().getXmppConnection().isConnected()){
                    Log.i("XMPP","connect");
                    YHApplication.getInstance().getEventBus().post(new XmppReconnectEvent());//再连接
                }
            }

        }

        // Cleared whether or not a reconnect was posted, even while the keyguard is locked.
        YHApplication.getInstance().setScreenOff(false);
    }

    protected void doJobOnScreenOff() {
        Log.e("ScreenObserver", "Screen is off");
        // Screen-off is recorded before the flag check, so it is set even when the app is in the
        // background.
        YHApplication.getInstance().setScreenOff(true);

        boolean isTopActivity = Prefs.isTopApp(me);
        //只有在前台才断开连接
        if(isTopActivity){
            // Disconnects only while the app is marked as in the foreground; in the background,
            // BaseActivity's onStop has already posted the disconnect.
            YHApplication.getInstance().getEventBus().post(new XmppDisconnectEvent());//断开链接
        }

    }


}
