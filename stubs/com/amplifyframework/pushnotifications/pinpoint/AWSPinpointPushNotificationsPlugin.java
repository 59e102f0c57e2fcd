/*
 * Stand-in for the Amplify push-notifications plugin for Amazon Pinpoint (com.amplifyframework:
 * aws-push-notifications-pinpoint, not served by the registry). The app names it only in code nothing reaches: it
 * configures from any settings, handles no notification, and answers the other calls with a
 * PushNotificationsException, since no Pinpoint service is reached here.
 */
package com.amplifyframework.pushnotifications.pinpoint;

import android.content.Context;

import com.amplifyframework.analytics.UserProfile;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.notifications.pushnotifications.NotificationPayload;
import com.amplifyframework.notifications.pushnotifications.PushNotificationResult;
import com.amplifyframework.notifications.pushnotifications.PushNotificationsException;
import com.amplifyframework.notifications.pushnotifications.PushNotificationsPlugin;

import org.json.JSONObject;

public final class AWSPinpointPushNotificationsPlugin extends PushNotificationsPlugin<Object> {
    private static PushNotificationsException unavailable() {
        return new PushNotificationsException("Amazon Pinpoint is not available in this build",
                "The push-notifications plugin here only configures.", null);
    }

    @Override
    public String getPluginKey() {
        return "awsPinpointPushNotificationsPlugin";
    }

    /**
     * Ignores its settings; Amplify's plugin reads its Pinpoint settings here and fails
     * configuration without them.
     */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) {
    }

    @Override
    public Object getEscapeHatch() {
        return null;
    }

    @Override
    public String getVersion() {
        return "2.21.1";
    }

    @Override
    public void identifyUser(String userId, UserProfile profile, Action onSuccess,
                             Consumer<PushNotificationsException> onError) {
        // These calls fail at once through onError, whereas the real plugin sends them to Amazon
        // Pinpoint.
        onError.accept(unavailable());
    }

    @Override
    public void identifyUser(String userId, Action onSuccess, Consumer<PushNotificationsException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void registerDevice(String token, Action onSuccess, Consumer<PushNotificationsException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void recordNotificationReceived(NotificationPayload payload, Action onSuccess,
                                           Consumer<PushNotificationsException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void recordNotificationOpened(NotificationPayload payload, Action onSuccess,
                                         Consumer<PushNotificationsException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public boolean shouldHandleNotification(NotificationPayload payload) {
        // Always false; the real plugin returns true for notifications sent through Pinpoint.
        return false;
    }

    @Override
    public void handleNotificationReceived(NotificationPayload payload, Consumer<PushNotificationResult> onSuccess,
                                           Consumer<PushNotificationsException> onError) {
        onError.accept(unavailable());
    }
}
