// Stand-in for Firebase Cloud Messaging's service base class, which no registry here serves. The
// host (the device, or the start runner playing it) calls onMessageReceived, on a worker thread,
// and onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
