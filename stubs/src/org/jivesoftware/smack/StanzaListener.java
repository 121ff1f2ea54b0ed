// Stand-in for Smack 4.1's org.jivesoftware.smack.StanzaListener.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Stanza;

public interface StanzaListener {

    void processPacket(Stanza packet) throws SmackException.NotConnectedException;
}
