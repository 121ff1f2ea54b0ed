// Stand-in for Smack 4.1's org.jivesoftware.smack.util.XmlStringBuilder: builds XML text,
// escaping attribute values and text.
package org.jivesoftware.smack.util;

/**
 * Chained calls append XML pieces to one StringBuilder; attribute values and element text go
 * through escapeForXml, which turns null into an empty string, while optAttribute and optElement
 * skip null values entirely.
 */
public class XmlStringBuilder implements CharSequence {

    protected final StringBuilder sb = new StringBuilder();

    /** Writes "&lt;name" (the element stays open for attributes). */
    public XmlStringBuilder halfOpenElement(String name) {
        sb.append('<').append(name);
        return this;
    }

    public XmlStringBuilder xmlnsAttribute(String namespace) {
        return optAttribute("xmlns", namespace);
    }

    public XmlStringBuilder attribute(String name, String value) {
        sb.append(' ').append(name).append("=\"");
        escape(value);
        sb.append('"');
        return this;
    }

    public XmlStringBuilder optAttribute(String name, String value) {
        if (value != null) {
            attribute(name, value);
        }
        return this;
    }

    public XmlStringBuilder rightAngleBracket() {
        sb.append('>');
        return this;
    }

    public XmlStringBuilder closeEmptyElement() {
        sb.append("/>");
        return this;
    }

    public XmlStringBuilder closeElement(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    /** A whole element with escaped text content. */
    public XmlStringBuilder element(String name, String content) {
        halfOpenElement(name).rightAngleBracket();
        escape(content);
        return closeElement(name);
    }

    public XmlStringBuilder optElement(String name, String content) {
        if (content != null) {
            element(name, content);
        }
        return this;
    }

    /** Appends text with &amp; &lt; &gt; &quot; &apos; escaped. */
    public XmlStringBuilder escape(String text) {
        sb.append(escapeForXml(text));
        return this;
    }

    /** Appends raw XML. */
    public XmlStringBuilder append(CharSequence csq) {
        sb.append(csq);
        return this;
    }

    /**
     * Characters other than the five listed are copied unchanged, so control characters are not
     * filtered here.
     */
    public static String escapeForXml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&apos;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public int length() {
        return sb.length();
    }

    @Override
    public char charAt(int index) {
        return sb.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return sb.subSequence(start, end);
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
