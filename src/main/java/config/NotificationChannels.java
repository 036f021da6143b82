/*
 * Builds a notification channel from an id, a name and an importance; needs API level 26 or
 * higher.
 */
package config;

import android.app.NotificationChannel;

public final class NotificationChannels {

    private NotificationChannels() {
    }

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
