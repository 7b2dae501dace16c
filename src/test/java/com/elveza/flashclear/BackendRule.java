package com.elveza.flashclear;

import com.elveza.flashclear.backend.BackendServer;

import org.junit.rules.ExternalResource;

/** Starts the backend stand-in on a free port and points the app's http calls at it through the JVM proxy setting. */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
