/*
 * Posts small JSON bodies to a backend over HTTP, each on a new background thread. The two public
 * senders build a body and pass it with a path to sendToken, which first polls AccessTokenManager
 * for a bearer token, then sends one POST and logs the response status. Failures are logged and
 * never thrown, so callers get no result back.
 */
package net.cyvalix.android;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BackofficeConnector {

    // The base address is the system property backend.url when it is set
    private static final String BACKEND_URL = "https://backend-api.planner.example";
    /**
     * Both paths are appended to the base address, which is looked up at every send, so setting
     * the backend.url property later still takes effect.
     */
    private static final String PURCHASE_TOKEN_URL = "/MobileWebhook/GoogleTransaction";
    private static final String FCM_TOKEN_SERVER_URL = "/MobileNotifications/FcmToken";

    public void sendPurchaseToken(String purchaseToken, String productId) {
        // Values are inserted between quotes as given; for example, token abc and product p yield
        // {"PurchaseToken": "abc", "ProductId": "p"}.
        String jsonBody = String.format("{\"PurchaseToken\": \"%s\", \"ProductId\": \"%s\"}", purchaseToken, productId);
        sendToken(PURCHASE_TOKEN_URL, jsonBody, "Purchase token");
    }

    public void sendFCMToken(String fcmToken, String installationId) {
        String jsonBody = String.format("{\"Token\": \"%s\", \"DeviceId\": \"%s\"}", fcmToken, installationId);
        sendToken(FCM_TOKEN_SERVER_URL, jsonBody, "FCM");
    }

    private void sendToken(String tokenUrl, String jsonBody, String tokenName) {
        // The fresh thread keeps the caller, possibly the main thread, off network I/O. tokenName
        // serves only as the log tag for every outcome.
        new Thread(() -> {
            HttpURLConnection conn = null;

            try {
                // Ensure a valid access token is available
                String accessToken = getValidAccessToken();
                // Null means ten polls spaced 500 ms apart, about five seconds, found no non-empty
                // token, and the request is skipped entirely.
                if (accessToken == null) {
                    Log.e(tokenName, "Failed to retrieve valid access token");
                    return;
                }

                // Set up HTTP Connection
                URL url = new URL(System.getProperty("backend.url", BACKEND_URL) + tokenUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
                conn.setDoOutput(true);

                // Send request body
                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonBody.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // Handle response
                int responseCode = conn.getResponseCode();
                // Only 200 counts as success; any other code, including other 2xx codes such as
                // 201, takes the failure branch.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Log.d(tokenName, "Token sent successfully");
                } else {
                    Log.d(tokenName, "Failed to send token, response code: " + responseCode);
                }

            } catch (Exception e) {
                Log.e(tokenName, "Error sending token to server", e);
            } finally {
                // conn is still null when the failure came before openConnection, for example from
                // a malformed URL.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    private String getValidAccessToken() throws InterruptedException {
        // Returns the first non-null, non-empty token. In the worst case it sleeps ten times, 5 s
        // in total, on the worker thread, and an interrupt propagates to sendToken's catch.
        for (int i = 0; i < 10; i++) { // Retry up to 10 times
            String token = AccessTokenManager.getInstance().getAccessToken();
            if (token != null && !token.isEmpty()) {
                return token;
            }
            Thread.sleep(500); // Wait and retry
        }
        return null; // Failed to get token
    }
}
