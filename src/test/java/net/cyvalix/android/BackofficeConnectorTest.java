package net.cyvalix.android;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackofficeConnectorTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void withoutAnAccessTokenNothingIsSent() throws Exception {
        // Both null and empty count as no token; clearing the log after each round keeps the next
        // await from passing on the previous round's line.
        for (String accessToken : new String[] {null, ""}) {
            AccessTokenManager.getInstance().setAccessToken(accessToken);
            new BackofficeConnector().sendPurchaseToken("purchase-1", "m-1-android");
            BackendRule.await(() -> BackendRule.logged("Purchase token", "Failed to retrieve valid access token"));
            ShadowLog.clear();
        }
        assertTrue(backend.server.transactions.isEmpty());
    }

    @Test
    public void refusedAccessTokenIsLoggedWithItsCode() throws Exception {
        AccessTokenManager.getInstance().setAccessToken("expired-token");

        new BackofficeConnector().sendPurchaseToken("purchase-1", "m-1-android");

        BackendRule.await(() -> BackendRule.logged("Purchase token", "Failed to send token, response code: 401"));
        assertTrue(backend.server.transactions.isEmpty());
    }
}
