// Stand-in for Smack 4.1's org.jivesoftware.smack.packet.Stanza: the attributes every stanza has
// (id, to, from, xml:lang), with String JIDs as in Smack 4.1.
package org.jivesoftware.smack.packet;

import java.util.UUID;

import org.jivesoftware.smack.util.XmlStringBuilder;

public abstract class Stanza implements Element {

    private String id = UUID.randomUUID().toString();
    private String to;
    private String from;
    private String language;

    protected Stanza() {
    }

    public String getStanzaId() {
        return id;
    }

    public void setStanzaId(String id) {
        this.id = id;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Writes id, to, from and xml:lang as attributes of the opened element. */
    protected void addCommonAttributes(XmlStringBuilder xml) {
        xml.optAttribute("id", id);
        xml.optAttribute("to", to);
        xml.optAttribute("from", from);
        xml.optAttribute("xml:lang", language);
    }

    @Override
    public String toString() {
        return toXML().toString();
    }
}
