// Stand-in for Firebase Cloud Messaging, a Google service that no machine here can reach. Only the
// members that the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The messaging host calls onNewToken when it issues this install a push token. */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
