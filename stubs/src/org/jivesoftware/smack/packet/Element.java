// Stand-in for Smack 4.1's org.jivesoftware.smack.packet.Element (the library used by the app
// can't be had): anything that writes itself as XML.
package org.jivesoftware.smack.packet;

public interface Element {

    CharSequence toXML();
}
