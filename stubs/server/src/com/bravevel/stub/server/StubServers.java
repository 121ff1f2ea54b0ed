// Starts the stand-in servers the app talks to (its HTTP API with uploads, and its XMPP server),
// on 127.0.0.1. Usage: StubServers [httpPort [xmppPort]] (defaults 8080 and 5222; 0 = any free port).
// Tests use start(0, 0) and the ports of the returned object.
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.UUID;

public class StubServers {

    public final HttpStubServer http;
    public final XmppStubServer xmpp;

    private StubServers(HttpStubServer http, XmppStubServer xmpp) {
        this.http = http;
        this.xmpp = xmpp;
    }

    /** Starts both; the XMPP server accepts the tokens the HTTP server issued. */
    public static StubServers start(int httpPort, int xmppPort) throws IOException {
        final HttpStubServer http = new HttpStubServer(httpPort);
        http.start();
        XmppStubServer xmpp = new XmppStubServer(xmppPort, new XmppStubServer.TokenLookup() {
            @Override
            public String userIdForToken(String token) {
                return http.userIdForToken(token);
            }
        });
        xmpp.start();
        final XmppStubServer im = xmpp;
        http.setSignalSink(new HttpStubServer.SignalSink() {
            @Override
            public void signal(String userId, String body) {
                im.addSignal(userId, body);
            }
        });
        xmpp.setBlackList(new XmppStubServer.BlackList() {
            @Override
            public void setBlocked(String userId, String otherId, boolean blocked) {
                http.setBlocked(userId, otherId, blocked);
            }
        });
        final ImStore store = xmpp.store();
        http.setGroupDirectory(new HttpStubServer.GroupDirectory() {
            @Override
            public JSONObject describe(String groupId) {
                return store.describe(groupId);
            }

            @Override
            public boolean join(String groupId, String userId, String officer) {
                return store.join(groupId, userId);
            }
        });
        http.setMessageSink(new HttpStubServer.MessageSink() {
            @Override
            public void send(String userId, String type, String to, String body) {
                try {
                    store.handle(type, userId, to, UUID.randomUUID().toString(), JSONObject.parseObject(body), null);
                } catch (ImStore.ImError e) {
                    throw new HttpStubServer.ApiError(String.valueOf(e.code), e.getMessage());
                }
            }
        });
        return new StubServers(http, xmpp);
    }

    public void stop() {
        xmpp.stop();
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int xmppPort = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
        StubServers servers = start(httpPort, xmppPort);
        System.out.println("stand-in servers: HTTP 127.0.0.1:" + servers.http.getPort()
                + ", XMPP 127.0.0.1:" + servers.xmpp.getPort() + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }
}
