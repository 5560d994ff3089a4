package com.fenletix.veanhealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenletix.veanhealth.server.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test access to the stand-in API server (stubs/.../server/ApiServer).
 * Call Api.server() before touching the app: URLContest reads veanhealth.api.root once, when it is
 * first loaded, and keeps the real host otherwise.
 */
public final class Api {
    private static ApiServer server;

    /** One server per JVM (per Robolectric sandbox) on a free port; the app is pointed at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                // Port 0 picks a free port. The property is set only after the server is up, so
                // root() holds the real port.
                server = new ApiServer(0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            System.setProperty("veanhealth.api.root", server.root());
        }
        return server;
    }

    /** OkHttp answers on its own thread and posts to the main looper: idle it until cond holds (~10 s). */
    public static void await(BooleanSupplier cond) {
        // cond is checked before each idle, so a condition that is already true returns at once.
        // Each round idles the main looper, then sleeps 10 ms.
        for (int i = 0; !cond.getAsBoolean(); i++) {
            if (i > 1000) fail("Api.await: timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
