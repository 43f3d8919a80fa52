package net.cyvalix.android;

import static org.junit.Assert.fail;

import example.planner.backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the backend stand-in for a test, points BackofficeConnector at it and hands the app its
 * access token, as the sign-in would.
 */
public class BackendRule extends ExternalResource {
    static final String ACCESS_TOKEN = "access-token-1";

    BackendServer server;

    @Override
    protected void before() throws Exception {
        server = BackendServer.start(0, ACCESS_TOKEN);
        System.setProperty("backend.url", "http://localhost:" + server.port());
        AccessTokenManager.getInstance().setAccessToken(ACCESS_TOKEN);
    }

    @Override
    protected void after() {
        AccessTokenManager.getInstance().setAccessToken(null);
        System.clearProperty("backend.url");
        server.stop();
    }

    /** Waits up to 10 s of real time (the sandbox's clock stands still) for the condition. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) {
                fail("Timed out");
            }
            Thread.sleep(50);
        }
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
