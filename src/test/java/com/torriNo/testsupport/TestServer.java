package com.torriNo.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torriNo.genneral.config.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Tests' access to the server stand-in of stubs/: one server for the tests of a JVM, AppConfig.baseURL
 * pointing at it, waiting for main-thread callbacks, and signing a seeded user in.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /** Starts the server on the first call; every call points AppConfig.baseURL at it. */
    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AppConfig.baseURL = server.baseUrl();
        return server;
    }

    /** Idles the main looper (callbacks posted from other threads run there) until done, at most 15 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("not done within 15 s");
            }
        }
    }

    /** Issues a token for a seeded user and stores it where the app reads it; returns the token. */
    public static String signIn(String loginName) {
        JsonObject user = null;
        for (JsonElement e : StubServer.seed("login").getAsJsonArray("users")) {
            if (loginName.equals(e.getAsJsonObject().get("loginName").getAsString())) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            throw new IllegalArgumentException("no seeded user " + loginName);
        }
        String token = get().login(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("TorriNo", Context.MODE_PRIVATE)
                .edit().putString("access_token", token).commit();
        return token;
    }
}
