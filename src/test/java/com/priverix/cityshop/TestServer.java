/*
 * Lazily starts one StubServer per JVM, publishes its URL in a system property, and resets the
 * click guard on every call.
 */
package com.priverix.cityshop;

import com.priverix.cityshop.common.util.CommonUtil;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The stub server for the app's tests: started once, on a free port, before the app reads Qurl. Each
 * test asks for it first, so it also clears the double-tap guard's static time, which would outlive
 * the test while Robolectric's clock restarts with the next.
 */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port.
            server = StubServer.start(0);
            // This has to happen before any app class reads the server address.
            System.setProperty("cityshop.url", server.url());
        }
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        return server;
    }
}
