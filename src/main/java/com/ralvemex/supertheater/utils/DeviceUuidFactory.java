package com.ralvemex.supertheater.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvemex.supertheater.MintsApplication;

import java.util.UUID;

/**
 * A random UUID made on first use and kept for the life of the install; getUuid and
 * getDeviceUuid return the same one.
 */
public class DeviceUuidFactory {
    private static UUID uuid;

    public DeviceUuidFactory() {
        // The class lock stops two first calls from each creating and saving a different id.
        synchronized (DeviceUuidFactory.class) {
            if (uuid == null) {
                SharedPreferences prefs = MintsApplication.getContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
                String saved = prefs.getString("device_id", null);
                if (saved == null) {
                    saved = UUID.randomUUID().toString();
                    // apply() writes in the background. Later calls in this process read the
                    // static uuid, not the preferences.
                    prefs.edit().putString("device_id", saved).apply();
                }
                // A saved value that is not a UUID string makes fromString throw here.
                uuid = UUID.fromString(saved);
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
