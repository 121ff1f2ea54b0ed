// Stand-in for the modified Smack 4.1 org.jivesoftware.smack.packet.Message the app was written
// for: Message.Type also has the server's notify, gnotify, signotify and gsignotify.
package org.jivesoftware.smack.packet;

import java.util.Locale;

import org.jivesoftware.smack.util.XmlStringBuilder;

public final class Message extends Stanza {

    public static final String ELEMENT = "message";

    private Type type = Type.normal;
    private String body;

    public Message() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT);
        addCommonAttributes(xml);
        // This attribute is written even for normal messages, which Smack's Message leaves out.
        xml.attribute("type", type.toString());
        xml.rightAngleBracket();
        // At this point Smack's Message also writes subjects, thread and extensions.
        xml.optElement("body", body);
        xml.closeElement(ELEMENT);
        return xml;
    }

    public enum Type {
        normal, chat, groupchat, headline, error,
        notify, gnotify, signotify, gsignotify;

        public static Type fromString(String string) {
            return Type.valueOf(string.toLowerCase(Locale.US));
        }
    }
}
