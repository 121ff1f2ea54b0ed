// Stand-in for Smack 4.1's org.jivesoftware.smack.packet.StreamError: a &lt;stream:error/&gt;
// received from the server (e.g. the conflict sent when the account logs in on another device).
package org.jivesoftware.smack.packet;

import java.util.Map;

public class StreamError extends AbstractError {

    public StreamError(String condition, Map<String, String> descriptiveTexts) {
        super(condition, descriptiveTexts);
    }

    public String getCondition() {
        return condition;
    }
}
