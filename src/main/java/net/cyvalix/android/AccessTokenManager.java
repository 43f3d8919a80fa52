package net.cyvalix.android;

/**
 * Holds the backend access token. The app's sign-in hands it in with setAccessToken; until then
 * there is none.
 */
public class AccessTokenManager {
    private static final AccessTokenManager instance = new AccessTokenManager();

    // Read by BackofficeConnector's sending threads
    private volatile String accessToken;

    public static AccessTokenManager getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
