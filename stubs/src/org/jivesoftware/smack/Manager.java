// Stand-in for Smack 4.1's org.jivesoftware.smack.Manager: base of the per-connection managers.
package org.jivesoftware.smack;

import java.lang.ref.WeakReference;

public abstract class Manager {

    final WeakReference<XMPPConnection> weakConnection;

    public Manager(XMPPConnection connection) {
        weakConnection = new WeakReference<XMPPConnection>(connection);
    }

    protected final XMPPConnection connection() {
        return weakConnection.get();
    }
}
