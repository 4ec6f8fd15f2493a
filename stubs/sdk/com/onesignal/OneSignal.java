/*
 * Stand-in for the OneSignal push SDK, which no registry here serves. It keeps the handler that the
 * app registers and gives each install an id. The push service's part is openNotification: it opens
 * a notification that carries the given additional data, as a user's tap on a real push would.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Hands the install's id (made once, then kept) and no registration id, as without a push service. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences prefs = appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        handler.idsAvailable(userId, null);
    }

    /** The push service's part: opens a notification with this additional data. */
    public static void openNotification(JSONObject additionalData) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenResult(additionalData));
        }
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        /** Display settings only matter to a real push service; nothing is shown here. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            openedHandler = handler;
        }
    }
}
