// Stand-in for Smack 4.1's org.jivesoftware.smack.filter.StanzaFilter.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Stanza;

public interface StanzaFilter {

    boolean accept(Stanza stanza);
}
