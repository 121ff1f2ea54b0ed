// Stand-in for Smack 4.1's org.jivesoftware.smack.XMPPException, with the StreamErrorException
// the app's connection listener checks for the login conflict.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

/**
 * Smack's XMPPException also has a no-argument constructor and one that takes a cause; this stub
 * has only this one.
 */
public abstract class XMPPException extends Exception {

    private static final long serialVersionUID = 1L;

    protected XMPPException(String message) {
        super(message);
    }

    public static class StreamErrorException extends XMPPException {

        private static final long serialVersionUID = 1L;

        private final StreamError streamError;

        public StreamErrorException(StreamError streamError) {
            super(streamError.getCondition() + " You can read more about the meaning of this stream error at http://xmpp.org/rfcs/rfc6120.html#streams-error-conditions\n" + streamError);
            this.streamError = streamError;
        }

        public StreamError getStreamError() {
            return streamError;
        }
    }
}
