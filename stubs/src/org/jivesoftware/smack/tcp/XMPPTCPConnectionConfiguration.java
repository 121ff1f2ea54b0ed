// Stand-in for the modified Smack 4.1 org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration:
// adds the socket connect timeout and the keep-alive interval (milliseconds between the
// whitespace pings sent on an idle connection; 0 = none).
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

/**
 * Copies a socket connect timeout (30000 unless set) and a keep-alive interval (0 unless set) from
 * the builder into final fields when build() runs.
 */
public class XMPPTCPConnectionConfiguration extends ConnectionConfiguration {

    private final int connectTimeout;
    private final int keepAlive;

    private XMPPTCPConnectionConfiguration(Builder builder) {
        super(builder);
        connectTimeout = builder.connectTimeout;
        keepAlive = builder.keepAlive;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends ConnectionConfiguration.Builder<Builder, XMPPTCPConnectionConfiguration> {
        private int connectTimeout = 30000;
        private int keepAlive;

        private Builder() {
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setKeepAlive(int keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        @Override
        public XMPPTCPConnectionConfiguration build() {
            return new XMPPTCPConnectionConfiguration(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
