// Stand-in for Smack 4.1's org.jivesoftware.smack.SmackException and the nested exceptions the
// app and this stand-in throw.
package org.jivesoftware.smack;

public class SmackException extends Exception {

    private static final long serialVersionUID = 1L;

    protected SmackException(String message) {
        super(message);
    }

    /** A stanza was to be sent, but the connection is not (or no longer) connected. */
    public static class NotConnectedException extends SmackException {

        private static final long serialVersionUID = 1L;

        public NotConnectedException() {
            super("Client is not, or no longer, connected");
        }
    }

    /** The server did not answer within the reply timeout. */
    public static class NoResponseException extends SmackException {

        private static final long serialVersionUID = 1L;

        public NoResponseException(String waitingFor) {
            super("No response received within reply timeout while waiting for " + waitingFor);
        }
    }

    /** connect() was called on a connection that is already connected. */
    public static class AlreadyConnectedException extends SmackException {

        private static final long serialVersionUID = 1L;

        public AlreadyConnectedException() {
            super("Client is already connected");
        }
    }

    /** The server sent something this client cannot follow (e.g. no SASL PLAIN). */
    public static class SmackProtocolException extends SmackException {

        private static final long serialVersionUID = 1L;

        public SmackProtocolException(String message) {
            super(message);
        }
    }
}
