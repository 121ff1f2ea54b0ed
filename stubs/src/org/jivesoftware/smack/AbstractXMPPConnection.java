// Stand-in for Smack 4.1's org.jivesoftware.smack.AbstractXMPPConnection: connection state,
// connection listeners, stanza listeners with their filters, and the from-mode. The transport is
// in tcp.XMPPTCPConnection.
package org.jivesoftware.smack;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public abstract class AbstractXMPPConnection implements XMPPConnection {

    private static final Logger LOGGER = Logger.getLogger(AbstractXMPPConnection.class.getName());

    protected final ConnectionConfiguration config;

    protected final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
    private final Map<StanzaListener, StanzaFilter> syncRecvListeners = new LinkedHashMap<StanzaListener, StanzaFilter>();
    private final Map<StanzaListener, StanzaFilter> asyncRecvListeners = new LinkedHashMap<StanzaListener, StanzaFilter>();

    /** Sync listeners run here one after the other; async ones on the cached pool. */
    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor(daemonThreads("Smack Listener Processor"));
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(daemonThreads("Smack Async Listener"));

    protected volatile boolean connected;
    protected volatile boolean authenticated;
    protected volatile String user;

    private FromMode fromMode = FromMode.OMITTED;

    protected AbstractXMPPConnection(ConnectionConfiguration configuration) {
        config = configuration;
    }

    public ConnectionConfiguration getConfiguration() {
        return config;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Opens the stream; then connection listeners hear connected() (on this thread).
     */
    public synchronized AbstractXMPPConnection connect() throws SmackException, IOException, XMPPException {
        if (connected) {
            throw new SmackException.AlreadyConnectedException();
        }
        user = null;
        connectInternal();
        connected = true;
        for (ConnectionListener listener : connectionListeners) {
            listener.connected(this);
        }
        return this;
    }

    /**
     * Logs in with the configured user name, password and resource; then connection listeners
     * hear authenticated().
     */
    public synchronized void login() throws XMPPException, SmackException, IOException {
        // Unlike Smack, which throws AlreadyLoggedInException on a second login, this stub logs in
        // again and repeats authenticated() to the listeners.
        if (!connected) {
            throw new SmackException.NotConnectedException();
        }
        loginInternal(config.getUsername(), config.getPassword(), config.getResource());
        authenticated = true;
        for (ConnectionListener listener : connectionListeners) {
            listener.authenticated(this, false);
        }
    }

    /** Closes the stream; connection listeners hear connectionClosed(). */
    public void disconnect() {
        // Unlike Smack's disconnect(), this stub sends no unavailable presence before closing the
        // transport.
        shutdown();
        if (!markClosed()) {
            return;
        }
        for (ConnectionListener listener : connectionListeners) {
            try {
                listener.connectionClosed();
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Error in listener while closing connection", e);
            }
        }
    }

    protected abstract void connectInternal() throws SmackException, IOException, XMPPException;

    protected abstract void loginInternal(String username, String password, String resource) throws XMPPException, SmackException, IOException;

    /** Closes the transport. */
    protected abstract void shutdown();

    /** Writes the stanza to the transport. */
    protected abstract void sendStanzaInternal(Stanza stanza) throws SmackException.NotConnectedException;

    @Override
    public void sendStanza(Stanza stanza) throws SmackException.NotConnectedException {
        // No stanza interceptors or sending listeners run here, as they do in Smack's sendStanza.
        if (!connected) {
            throw new SmackException.NotConnectedException();
        }
        switch (fromMode) {
        case OMITTED:
            stanza.setFrom(null);
            break;
        case USER:
            stanza.setFrom(getUser());
            break;
        default:
            break;
        }
        sendStanzaInternal(stanza);
    }

    /**
     * Called by the transport when the connection broke (I/O error or stream error): the
     * connection is closed and listeners hear connectionClosedOnError(e).
     */
    protected void notifyConnectionError(Exception e) {
        shutdown();
        if (!markClosed()) {
            return;
        }
        for (ConnectionListener listener : connectionListeners) {
            try {
                listener.connectionClosedOnError(e);
            } catch (Exception e2) {
                LOGGER.log(Level.SEVERE, "Error in listener while closing connection", e2);
            }
        }
    }

    /** Clears the connected state; false if it was already clear. */
    private boolean markClosed() {
        synchronized (connectionListeners) {
            boolean was = connected;
            connected = false;
            authenticated = false;
            return was;
        }
    }

    /** Hands a received stanza to the stanza listeners whose filter accepts it. */
    protected void invokeStanzaListeners(final Stanza stanza) {
        // No stanza collectors are fed here, while Smack also hands each received stanza to its
        // collectors.
        synchronized (asyncRecvListeners) {
            for (Map.Entry<StanzaListener, StanzaFilter> entry : asyncRecvListeners.entrySet()) {
                if (accepts(entry.getValue(), stanza)) {
                    final StanzaListener listener = entry.getKey();
                    asyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callListener(listener, stanza);
                        }
                    });
                }
            }
        }
        synchronized (syncRecvListeners) {
            for (Map.Entry<StanzaListener, StanzaFilter> entry : syncRecvListeners.entrySet()) {
                if (accepts(entry.getValue(), stanza)) {
                    final StanzaListener listener = entry.getKey();
                    listenerExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callListener(listener, stanza);
                        }
                    });
                }
            }
        }
    }

    private static boolean accepts(StanzaFilter filter, Stanza stanza) {
        return filter == null || filter.accept(stanza);
    }

    private static void callListener(StanzaListener listener, Stanza stanza) {
        try {
            listener.processPacket(stanza);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception in packet listener", e);
        }
    }

    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener != null) {
            connectionListeners.add(connectionListener);
        }
    }

    @Override
    public void addSyncStanzaListener(StanzaListener stanzaListener, StanzaFilter stanzaFilter) {
        synchronized (syncRecvListeners) {
            syncRecvListeners.put(stanzaListener, stanzaFilter);
        }
    }

    @Override
    public void addAsyncStanzaListener(StanzaListener stanzaListener, StanzaFilter stanzaFilter) {
        synchronized (asyncRecvListeners) {
            asyncRecvListeners.put(stanzaListener, stanzaFilter);
        }
    }

    @Override
    public void setFromMode(FromMode fromMode) {
        this.fromMode = fromMode;
    }

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
