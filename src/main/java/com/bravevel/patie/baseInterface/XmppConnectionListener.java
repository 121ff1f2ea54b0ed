/*
 * Turns Smack XMPP connection lifecycle callbacks into status events posted on the application's
 * event bus. When the connection is established, the listener logs in right away. A failed login
 * or a stream closed on error is checked for a device conflict; a conflict posts a conflict status
 * plus a MainActivity.LoginConflictEvent that carries the server text. Authentication and
 * successful reconnection post connected to both CloudMeetingFragment and MessageService
 * listeners, reconnect countdowns post connecting, and close or reconnection failure post
 * disconnect to the fragment only.
 */
package com.bravevel.patie.baseInterface;

import android.util.Log;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.fragment.CloudMeetingFragment;
import com.bravevel.patie.service.MessageService;
import com.bravevel.patie.utils.PatieUtils;

import java.io.IOException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class XmppConnectionListener implements ConnectionListener {


    /**
     * Connection from the constructor, read only for the authentication log in connectionClosed.
     */
    private AbstractXMPPConnection connection;

    public XmppConnectionListener(AbstractXMPPConnection connection) {
        this.connection = connection;
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.i("Xmpp", "connected");
        // Login runs inside this callback, and the callback's own connection argument is cast to
        // AbstractXMPPConnection to make the call.
        try {
            ((AbstractXMPPConnection) connection).login();
        } catch (SmackException | IOException | XMPPException e) {
            // Makes sure that only one of the conflict status or the disconnect status is posted
            // for a failed login.
            boolean conflict = false;
            if (e instanceof SASLErrorException) {
                SASLErrorException saslErrorException = (SASLErrorException) e;
                // Asks the SASL failure for its descriptive text under the "device-conflict" key.
                // Any non-blank text counts as a device conflict.
                String message = saslErrorException.getSASLFailure().getDescriptiveText("device-conflict");
                PatieUtils.getDeviceId(YHApplication.getInstance().getApplicationContext());
                if (!PatieUtils.isBlank(message)) {
                    conflict = true;
                    // The fragment receives the conflict status first, then the conflict event
                    // carrying the server's message is posted.
                    YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.conflict));
                    MainActivity.LoginConflictEvent event = new MainActivity.LoginConflictEvent();
                    event.message = message;
                    YHApplication.getInstance().getEventBus().post(event);
                }
            }
            if (!conflict) {
                YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.disconnect));
            }
            // The stack trace is printed for every login failure, whether it was a conflict or
            // not.
            e.printStackTrace();
        }
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.i("Xmpp", "authenticated");
        // The resumed flag is only logged. A resumed and a fresh session post the same events.
        Log.i("Xmpp", "authenticated" + resumed);
        YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.connected));
        YHApplication.getInstance().getEventBus().post(new MessageService.ConnectionStatusEvent(MessageService.ConnectionStatusEvent.Status.connected));
    }

    @Override
    public void connectionClosed() {
        Log.i("Xmpp", "connectionClosed");
        Log.i("Xmpp","1:"+connection.isAuthenticated());
        // Only the fragment is told about the disconnect, and MessageService gets no event here.
        YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.disconnect));
    }

    @Override
    public void connectionClosedOnError(final Exception e) {
        Log.i("Xmpp", "connectionClosedOnError");
        PatieUtils.getDeviceId(YHApplication.getInstance().getApplicationContext());
        // Posts events only when the error is a stream error whose message contains "conflict".
        // Any other error reaches only the log.
        if (e.getMessage() != null && e.getMessage().contains("conflict") && e instanceof XMPPException.StreamErrorException) {
            XMPPException.StreamErrorException streamErrorException = (XMPPException.StreamErrorException) e;
            // The conflict text is read for the "en" language, and blank text posts nothing.
            String message = streamErrorException.getStreamError().getDescriptiveText("en");
            if (!PatieUtils.isBlank(message)) {
                YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.conflict));
                MainActivity.LoginConflictEvent event = new MainActivity.LoginConflictEvent();
                event.message = message;
                YHApplication.getInstance().getEventBus().post(event);
            }
        }
    }

    @Override
    public void reconnectionSuccessful() {
        Log.i("Xmpp", "reconnectionSuccessful");
        YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.connected));
        YHApplication.getInstance().getEventBus().post(new MessageService.ConnectionStatusEvent(MessageService.ConnectionStatusEvent.Status.connected));
    }

    @Override
    public void reconnectingIn(int seconds) {
        // Posts connecting on each call, whatever the seconds value.
        YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.connecting));
    }

    @Override
    public void reconnectionFailed(Exception e) {
        // The exception is not inspected, and the fragment receives disconnect.
        YHApplication.getInstance().getEventBus().post(new CloudMeetingFragment.ConnStatusEvent(CloudMeetingFragment.ConnStatusEvent.Status.disconnect));
    }
}
