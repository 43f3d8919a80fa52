package net.cyvalix.android;

import static org.junit.Assert.assertEquals;

import com.google.firebase.installations.FirebaseInstallations;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void newPushTokenIsRegisteredUnderTheInstallationId() throws Exception {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();

        service.onNewToken("fcm-token-1");

        AtomicReference<String> installationId = new AtomicReference<>();
        FirebaseInstallations.getInstance().getId().addOnSuccessListener(installationId::set);
        // The token may reach the backend only after onNewToken returns, so poll for it.
        BackendRule.await(() -> backend.server.fcmTokens.containsKey(installationId.get()));
        assertEquals("fcm-token-1", backend.server.fcmTokens.get(installationId.get()));
    }
}
