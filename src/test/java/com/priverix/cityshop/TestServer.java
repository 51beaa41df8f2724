package com.priverix.cityshop;

import stubserver.StubServer;

/** The stub server for the app's tests: started once, on a free port, before the app reads Qurl. */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("cityshop.url", server.url());
        }
        return server;
    }
}
