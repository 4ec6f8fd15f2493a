/*
 * Stand-in for OneSignal's result of an opened notification: the notification, its payload and the
 * payload's additional data, which is all the app reads.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {

    public final Notification notification;

    OSNotificationOpenResult(JSONObject additionalData) {
        notification = new Notification(new Payload(additionalData));
    }

    public static class Notification {
        public final Payload payload;

        Notification(Payload payload) {
            this.payload = payload;
        }
    }

    public static class Payload {
        public final JSONObject additionalData;

        Payload(JSONObject additionalData) {
            this.additionalData = additionalData;
        }
    }
}
