// Stand-in for Google Play services' Cloud Messaging client (outside code, not available here).
// No push server is reached: register hands back a token derived from the sender ids and the
// package name, and unregister forgets it.
package com.google.android.gms.gcm;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * One client per process.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final String packageName;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The token is the SHA-256 hex of the package name and the sorted sender ids, so the same
     * senders give the same token.
     *
     * @throws IllegalArgumentException when no sender id is given
     */
    public synchronized String register(String... senderIds) {
        // The real register blocks on the network, throws IOException and must not run on the main
        // thread; this stub never blocks and makes the token itself.
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String[] sorted = senderIds.clone();
        Arrays.sort(sorted);
        StringBuilder seed = new StringBuilder(packageName);
        for (String senderId : sorted) {
            seed.append('|').append(senderId);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            registrationId = token.toString();
            return registrationId;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void unregister() {
        registrationId = null;
    }
}
