// Stand-in for Smack 4.1's org.jivesoftware.smack.SmackConfiguration: the debug switch (stanzas
// are printed to System.out when on) and the reply timeout used while connecting and logging in.
package org.jivesoftware.smack;

public final class SmackConfiguration {

    public static boolean DEBUG = false;

    private static int defaultPacketReplyTimeout = 5000;

    private SmackConfiguration() {
    }

    public static int getDefaultPacketReplyTimeout() {
        return defaultPacketReplyTimeout;
    }

    public static void setDefaultPacketReplyTimeout(int timeout) {
        if (timeout <= 0) {
            throw new IllegalArgumentException();
        }
        defaultPacketReplyTimeout = timeout;
    }
}
