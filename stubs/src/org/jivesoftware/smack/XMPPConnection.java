// Stand-in for Smack 4.1's org.jivesoftware.smack.XMPPConnection: the connection as managers and
// listeners see it (String JIDs, as in Smack 4.1).
package org.jivesoftware.smack;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public interface XMPPConnection {

    /** The full JID the server bound, or null before login. */
    String getUser();

    boolean isConnected();

    boolean isAuthenticated();

    void sendStanza(Stanza stanza) throws SmackException.NotConnectedException;

    void addConnectionListener(ConnectionListener connectionListener);

    /** The listener runs on the connection's single listener thread, in arrival order. */
    void addSyncStanzaListener(StanzaListener stanzaListener, StanzaFilter stanzaFilter);

    /** The listener runs on a thread of its own pool, so results may be handled concurrently. */
    void addAsyncStanzaListener(StanzaListener stanzaListener, StanzaFilter stanzaFilter);

    void setFromMode(FromMode fromMode);

    /** How the 'from' attribute of outgoing stanzas is set. */
    enum FromMode {
        /** Left as the stanza has it. */
        UNCHANGED,
        /** Removed; the server fills it in. */
        OMITTED,
        /** Set to the connection's full JID. */
        USER
    }
}
