// Stand-in for Smack 4.1's org.jivesoftware.smack.packet.UnparsedIQ: an incoming IQ whose child
// element no provider parses; getContent() is that whole child element re-serialised (text escaped).
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class UnparsedIQ extends IQ {

    private final CharSequence content;

    public UnparsedIQ(String element, String namespace, CharSequence content) {
        super(element, namespace);
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }

    /** The received child element as it came. */
    @Override
    public XmlStringBuilder getChildElementXML() {
        return new XmlStringBuilder().append(content);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        throw new UnsupportedOperationException();
    }
}
