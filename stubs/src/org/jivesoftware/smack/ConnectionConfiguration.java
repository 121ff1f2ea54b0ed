// Stand-in for the modified Smack 4.1 org.jivesoftware.smack.ConnectionConfiguration the app was
// written for: besides the usual settings it carries the device name, device id and login type
// ("1" after a manual login, "2" for an automatic one; the login type can be changed before a
// reconnect). They are sent as attributes of the SASL <auth/> element (see XMPPTCPConnection).
package org.jivesoftware.smack;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public abstract class ConnectionConfiguration {

    protected final String serviceName;
    protected final String host;
    protected final int port;
    private final String username;
    private final String password;
    private final String resource;
    private final SecurityMode securityMode;
    private final boolean sendPresence;
    private final boolean debuggerEnabled;
    private final String dev_name;
    private final String dev_id;
    private String login_type;

    protected ConnectionConfiguration(Builder<?, ?> builder) {
        serviceName = builder.serviceName;
        host = builder.host;
        port = builder.port;
        username = builder.username;
        password = builder.password;
        resource = builder.resource;
        securityMode = builder.securityMode;
        sendPresence = builder.sendPresence;
        debuggerEnabled = builder.debuggerEnabled;
        dev_name = builder.dev_name;
        dev_id = builder.dev_id;
        login_type = builder.login_type;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResource() {
        return resource;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public boolean isSendPresence() {
        return sendPresence;
    }

    public boolean isDebuggerEnabled() {
        return debuggerEnabled;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public enum SecurityMode {
        /** TLS must be used; this stand-in can't, so connecting fails. */
        required,
        /** TLS if the server requires it (this stand-in then fails), else plain. */
        ifpossible,
        /** Never TLS. */
        disabled
    }

    public static abstract class Builder<B extends Builder<B, C>, C extends ConnectionConfiguration> {
        private String serviceName;
        private String host;
        private int port = 5222;
        private String username;
        private String password;
        private String resource = "Smack";
        private SecurityMode securityMode = SecurityMode.ifpossible;
        private boolean sendPresence = true;
        private boolean debuggerEnabled = SmackConfiguration.DEBUG;
        private String dev_name;
        private String dev_id;
        private String login_type;

        protected Builder() {
        }

        public B setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return getThis();
        }

        public B setHost(String host) {
            this.host = host;
            return getThis();
        }

        public B setPort(int port) {
            this.port = port;
            return getThis();
        }

        public B setUsernameAndPassword(CharSequence username, String password) {
            this.username = username == null ? null : username.toString();
            this.password = password;
            return getThis();
        }

        public B setResource(String resource) {
            this.resource = resource;
            return getThis();
        }

        public B setSecurityMode(SecurityMode securityMode) {
            this.securityMode = securityMode;
            return getThis();
        }

        /** Not used: this client talks plain TCP and never starts TLS. */
        public B setCustomSSLContext(SSLContext context) {
            return getThis();
        }

        /** Not used: this client talks plain TCP and never starts TLS. */
        public B setHostnameVerifier(HostnameVerifier verifier) {
            return getThis();
        }

        public B setSendPresence(boolean sendPresence) {
            this.sendPresence = sendPresence;
            return getThis();
        }

        public B setDebuggerEnabled(boolean debuggerEnabled) {
            this.debuggerEnabled = debuggerEnabled;
            return getThis();
        }

        public B setdDev_name(String dev_name) {
            this.dev_name = dev_name;
            return getThis();
        }

        public B setDev_id(String dev_id) {
            this.dev_id = dev_id;
            return getThis();
        }

        public B setLogin_type(String login_type) {
            this.login_type = login_type;
            return getThis();
        }

        public abstract C build();

        protected abstract B getThis();
    }
}
