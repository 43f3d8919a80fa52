package net.cyvalix.android;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;

/** Registers each new push token of this install with the backend. */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FirebaseInstallations.getInstance().getId()
                .addOnSuccessListener(installationId -> new BackofficeConnector().sendFCMToken(token, installationId));
    }
}
