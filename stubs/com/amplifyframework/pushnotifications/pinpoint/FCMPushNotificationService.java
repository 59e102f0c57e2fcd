/*
 * Stand-in for the Pinpoint plugin's Firebase messaging service (com.amplifyframework:aws-push-notifications-pinpoint,
 * not served by the registry), named only by code nothing reaches: Firebase's own service, with nothing added.
 */
package com.amplifyframework.pushnotifications.pinpoint;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMPushNotificationService extends FirebaseMessagingService {
}
