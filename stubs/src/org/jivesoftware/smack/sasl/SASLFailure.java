// Stand-in for Smack 4.1's SASL failure element (SaslStreamElements.SASLFailure): the
// &lt;failure/&gt; the server answers a refused &lt;auth/&gt; with.
package org.jivesoftware.smack.sasl;

import java.util.Map;

import org.jivesoftware.smack.packet.AbstractError;

public class SASLFailure extends AbstractError {

    public SASLFailure(String condition, Map<String, String> descriptiveTexts) {
        super(condition, descriptiveTexts);
    }

    public String getSASLErrorString() {
        return condition;
    }
}
