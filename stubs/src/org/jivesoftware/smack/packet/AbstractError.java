// Stand-in for Smack 4.1's org.jivesoftware.smack.packet.AbstractError: the condition of a stream
// or SASL error and its descriptive texts, keyed by their xml:lang.
package org.jivesoftware.smack.packet;

import java.util.Map;

public class AbstractError {

    protected final String condition;
    protected final Map<String, String> descriptiveTexts;

    protected AbstractError(String condition, Map<String, String> descriptiveTexts) {
        this.condition = condition;
        this.descriptiveTexts = descriptiveTexts;
    }

    /** The text whose xml:lang is the given value, or null. */
    public String getDescriptiveText(String xmllang) {
        return descriptiveTexts.get(xmllang);
    }

    @Override
    public String toString() {
        return condition + (descriptiveTexts.isEmpty() ? "" : " " + descriptiveTexts);
    }
}
