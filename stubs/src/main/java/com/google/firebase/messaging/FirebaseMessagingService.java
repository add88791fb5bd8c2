/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a push service, not rebuilt
 * here): it hands on pushes and tokens delivered to it by intent, as FCM would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives pushes: an intent with action com.google.firebase.MESSAGING_EVENT whose extras are the
 * push reaches onMessageReceived, and one with action com.google.firebase.messaging.NEW_TOKEN and
 * the extra "token" reaches onNewToken. Both run on one worker thread shared by every instance, one
 * at a time in the order delivered, as FCM hands them on.
 */
public class FirebaseMessagingService extends Service {
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (MESSAGING_EVENT.equals(intent.getAction())) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } else if (NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra("token"));
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
