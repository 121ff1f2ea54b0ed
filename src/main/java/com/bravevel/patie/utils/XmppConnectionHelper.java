/*
 * Brings the user's XMPP session up on background threads, using the connection held by
 * YHApplication. connectXmpp checks that the stored user has an id and a token. It then does one
 * of four things: forces a disconnect followed by login, creates a connection through login,
 * reconnects an existing one, or reports an already authenticated one through a
 * ConnectionStatusEvent. login asks the application to build a connection when none is connected,
 * attaches a listener and calls connect.
 */
package com.bravevel.patie.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.baseInterface.XmppConnectionListener;
import com.bravevel.patie.service.MessageService;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class XmppConnectionHelper {

    public static void connectXmpp(final Context context, final boolean isAnyWay, final String dev_name, final String dev_id, final String login_type) {
        if (null == Prefs.getUser(context))
            return;

        final String jid = Prefs.getUser(context).getUser_id();
        final String token = Prefs.getUser(context).getToken();
        // A blank id or token means there is no logged-in user, so nothing is attempted.
        if (PatieUtils.isBlank(jid) || PatieUtils.isBlank(token))
            return;

        if (isAnyWay) {
            // Forced reconnect: disconnect first, then log in again after a short delay
            final HandlerThread handlerThread = new HandlerThread("handlerThread");
            handlerThread.start();
            final Handler backgroundHandler = new Handler(handlerThread.getLooper());
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getXmppConnection() != null) {
                        getXmppConnection().disconnect();
                    }
                }
            });

            backgroundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(context, dev_name, dev_id, login_type);
                    handlerThread.quit();
                }
            }, 200);
        } else {
            if (null == getXmppConnection()) {
                // Each branch starts its own HandlerThread, so the blocking Smack calls stay off
                // the caller's thread, and quits that thread after its single task.
                final HandlerThread handlerThread = new HandlerThread("handlerThread");
                handlerThread.start();
                Handler backgroundHandler = new Handler(handlerThread.getLooper());
                backgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        login(context, dev_name, dev_id, login_type);
                        handlerThread.quit();
                    }
                });
            } else {
                if (!getXmppConnection().isConnected()) {
                    final HandlerThread handlerThread = new HandlerThread("handlerThread");
                    handlerThread.start();
                    Handler backgroundHandler = new Handler(handlerThread.getLooper());
                    backgroundHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The login type is set on the existing configuration before
                                // connecting again.
                                getXmppConnection().getConfiguration().setLogin_type(login_type);
                                getXmppConnection().connect();
                            } catch (SmackException | IOException | XMPPException e) {
                                e.printStackTrace();
                            }
                            handlerThread.quit();
                        }
                    });
                } else if (getXmppConnection().isAuthenticated()) {
                    // When connected and authenticated, no network work is done and only the
                    // connected status is announced. A connection that is connected but
                    // unauthenticated gets no action at all.
                    YHApplication.getInstance().getEventBus().post(new MessageService.ConnectionStatusEvent(MessageService.ConnectionStatusEvent.Status.connected));
                }
            }
        }
    }

    /**
     * Read from the application on every call rather than cached here, so it reflects the
     * application's current connection.
     */
    private static AbstractXMPPConnection getXmppConnection() {
        return YHApplication.getInstance().getXmppConnection();
    }


    /**
     * Runs the blocking Smack connect on the calling thread; connectXmpp calls it from a
     * HandlerThread.
     */
    public static void login(Context context, String dev_name, String dev_id, String login_type) {
        String jid = Prefs.getUser(context).getUser_id();
        String token = Prefs.getUser(context).getToken();
        if (PatieUtils.isBlank(jid) || PatieUtils.isBlank(token))
            return;
        // A new connection is requested only when none exists or the current one is disconnected;
        // otherwise connect() below runs on the existing one.
        if (null == getXmppConnection() || !getXmppConnection().isConnected()) {

            if (PatieUtils.isBlank(dev_id)) {
                // A blank dev_id falls back to the device id from PatieUtils.
                dev_id = PatieUtils.getDeviceId(context);
            }
            // Passes the user's id and token, the fixed "mobile" string and the server from
            // Prefs.getXmppServer.
            YHApplication.getInstance().connectXmpp(jid, token, "mobile", Prefs.getXmppServer(context), dev_name, dev_id, login_type);
            // The listener is attached only to a newly requested connection, so reconnecting an
            // existing one does not add a second listener.
            getXmppConnection().addConnectionListener(new XmppConnectionListener(getXmppConnection()));
        }

        try {
            if (!PatieUtils.isBlank(jid) && !PatieUtils.isBlank(token)) {
                getXmppConnection().connect();
            }
        } catch (SmackException | IOException | XMPPException e) {
            // Failures are only printed; login returns normally either way.
            e.printStackTrace();
        }
    }
}
