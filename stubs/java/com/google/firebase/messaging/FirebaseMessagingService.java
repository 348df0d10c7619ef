// Stand-in for Firebase's FirebaseMessagingService: a plain android Service. No push server is
// reachable, so the host (or a test) delivers a push by calling onMessageReceived with a
// RemoteMessage it built, and a new token with onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
