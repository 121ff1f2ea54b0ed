// Stand-in for the modified Smack 4.1 org.jivesoftware.smack.packet.IQ the app was written for:
// the IQ type attribute carries the app's operations (gcreate, sync_result, ...), and subclasses
// assign the protected type field.
package org.jivesoftware.smack.packet;

import java.util.Locale;

import org.jivesoftware.smack.util.XmlStringBuilder;

public abstract class IQ extends Stanza {

    public static final String IQ_ELEMENT = "iq";

    protected Type type = Type.get;

    private final String childElementName;
    private final String childElementNamespace;

    protected IQ(String childElementName, String childElementNamespace) {
        this.childElementName = childElementName;
        this.childElementNamespace = childElementNamespace;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public final String getChildElementName() {
        return childElementName;
    }

    public final String getChildElementNamespace() {
        return childElementNamespace;
    }

    @Override
    public final XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(IQ_ELEMENT);
        addCommonAttributes(xml);
        xml.attribute("type", type.toString());
        xml.rightAngleBracket();
        xml.append(getChildElementXML());
        xml.closeElement(IQ_ELEMENT);
        return xml;
    }

    /** The child element as the subclass builds it; empty when the IQ has none. */
    public XmlStringBuilder getChildElementXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        if (childElementName == null) {
            return xml;
        }
        IQChildElementXmlStringBuilder child = getIQChildElementBuilder(new IQChildElementXmlStringBuilder(this));
        if (child == null) {
            return xml;
        }
        xml.append(child);
        if (child.isEmptyElement) {
            xml.closeEmptyElement();
        } else {
            xml.closeElement(childElementName);
        }
        return xml;
    }

    /**
     * Receives a builder holding "&lt;name xmlns='ns'" and adds the child's attributes, the closing
     * bracket and the content (or calls setEmptyElement()).
     */
    protected abstract IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml);

    public static class IQChildElementXmlStringBuilder extends XmlStringBuilder {

        private boolean isEmptyElement;

        private IQChildElementXmlStringBuilder(IQ iq) {
            halfOpenElement(iq.getChildElementName());
            xmlnsAttribute(iq.getChildElementNamespace());
        }

        public void setEmptyElement() {
            isEmptyElement = true;
        }
    }

    /**
     * The IQ type attribute: the four XMPP types and the app's operations with their results.
     */
    public enum Type {
        get, set, result, error,
        chat, chat_result, gchat, gchat_result, devlogout, devlogout_result,
        sync, sync_result, getkey, getkey_result,
        gcreate, gcreate_result, ginvite, ginvite_result, gremove, gremove_result,
        gjoin, gjoin_result, gget, gget_result, gupdate, gupdate_result,
        gowner, gowner_result, gadd_r, gadd_r_result, gdel_r, gdel_r_result,
        signal, signal_result, gsignal, gsignal_result, sigsync, sigsync_result,
        roster, roster_result, roster2, roster2_result, invite, invite_result,
        rinvite, rinvite_result, dcontact, dcontact_result,
        ucontact, ucontact_result, ugcontact, ugcontact_result;

        /** Throws IllegalArgumentException for an unknown type, as Smack does. */
        public static Type fromString(String string) {
            return Type.valueOf(string.toLowerCase(Locale.US));
        }
    }
}
