// Stand-in for Smack 4.1's org.jivesoftware.smack.sasl.SASLErrorException: login refused by the
// server (wrong token, or the device-conflict text the app checks).
package org.jivesoftware.smack.sasl;

import org.jivesoftware.smack.XMPPException;

public class SASLErrorException extends XMPPException {

    private static final long serialVersionUID = 1L;

    private final SASLFailure saslFailure;

    public SASLErrorException(String mechanism, SASLFailure saslFailure) {
        super("SASLError using " + mechanism + ": " + saslFailure);
        this.saslFailure = saslFailure;
    }

    public SASLFailure getSASLFailure() {
        return saslFailure;
    }
}
