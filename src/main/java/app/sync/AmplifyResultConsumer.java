/*
 * Handles Amplify callback results, with callbackType choosing how accept casts and treats its
 * argument. Types 0 and 1 store a REST outcome in ConfigDataSync's static fields, writing the
 * text, then the error flag, then responseReady, each under the ConfigDataSync class lock. Types 2
 * to 9 only log a REST body, push-notification outcomes or storage listing failures. Type 10 logs
 * the outcome of a sign-out, and any other type logs a failed user-attribute fetch.
 */
package app.sync;

import android.util.Log;

import com.amplifyframework.api.ApiException;
import com.amplifyframework.api.rest.RestResponse;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult;
import com.amplifyframework.auth.cognito.result.GlobalSignOutError;
import com.amplifyframework.auth.cognito.result.HostedUIError;
import com.amplifyframework.auth.cognito.result.RevokeTokenError;
import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.notifications.pushnotifications.PushNotificationResult;
import com.amplifyframework.notifications.pushnotifications.PushNotificationsException;
import com.amplifyframework.pushnotifications.pinpoint.AWSPinpointPushNotificationsActivity;
import com.amplifyframework.pushnotifications.pinpoint.AWSPinpointPushNotificationsPlugin;
import com.amplifyframework.pushnotifications.pinpoint.FCMPushNotificationService;
import com.amplifyframework.storage.StorageException;
import com.lanrovan.pa.utility.authentication.Login;

import app.logging.AppLogger;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class AmplifyResultConsumer implements Consumer {
    /**
     * Fixes how accept casts its argument; an object of another type throws ClassCastException at
     * the cast.
     */
    public final int callbackType;

    public AmplifyResultConsumer(int callbackType) {
        this.callbackType = callbackType;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.callbackType) {
            case 0:
                // Decodes the response body bytes as UTF-8 text. responseReady is set last, so a
                // reader that sees it true while holding the ConfigDataSync class lock also sees
                // the new lastResponse and hasError.
                RestResponse restResponse = (RestResponse) obj;
                synchronized (ConfigDataSync.class) {
                    ConfigDataSync.lastResponse = new String(restResponse.getData().getRawBytes(), StandardCharsets.UTF_8);
                }
                synchronized (ConfigDataSync.class) {
                    ConfigDataSync.hasError = false;
                }
                synchronized (ConfigDataSync.class) {
                    ConfigDataSync.responseReady = true;
                }
                return;
            case 1:
                ApiException apiException = (ApiException) obj;
                // The exception message becomes lastResponse; if there is no message, lastResponse
                // is null while hasError and responseReady still turn true.
                String message = apiException.getMessage();
                synchronized (ConfigDataSync.class) {
                    ConfigDataSync.lastResponse = message;
                }
                synchronized (ConfigDataSync.class) {
                    ConfigDataSync.hasError = true;
                }
                synchronized (ConfigDataSync.class) {
                    ConfigDataSync.responseReady = true;
                }
                AppLogger.info("API Error Response", apiException.getMessage());
                return;
            case 2:
                RestResponse restResponse2 = (RestResponse) obj;
                // Logs the decoded body only; no shared state changes.
                AppLogger.debug("API Response", new String(restResponse2.getData().getRawBytes(), StandardCharsets.UTF_8));
                return;
            case 3:
                // Types 3 and 4 log a push failure under the activity and plugin namespaces
                // respectively.
                Amplify.Logging.forNamespace(AWSPinpointPushNotificationsActivity.class.getName()).error("Push notification failed", (PushNotificationsException) obj);
                return;
            case 4:
                Amplify.Logging.forNamespace(AWSPinpointPushNotificationsPlugin.class.getName()).error("Push notification failed", (PushNotificationsException) obj);
                return;
            case 5:
                // Type 5 logs a handled result through its string form, while types 6 and 7 log
                // the same failure message under the service namespace.
                Amplify.Logging.forNamespace(FCMPushNotificationService.class.getName()).info("Push notification handled: " + (PushNotificationResult) obj);
                return;
            case 6:
                Amplify.Logging.forNamespace(FCMPushNotificationService.class.getName()).error("Push notification failed", (PushNotificationsException) obj);
                return;
            case 7:
                Amplify.Logging.forNamespace(FCMPushNotificationService.class.getName()).error("Push notification failed", (PushNotificationsException) obj);
                return;
            case 8:
                // Types 8 and 9 log storage listing failures with the Android log rather than with
                // Amplify logging.
                Log.e("MyAmplifyApp", "Application Files List failure", (StorageException) obj);
                return;
            case 9:
                Log.e("MyAmplifyApp", "Configuration Data map files List failure", (StorageException) obj);
                return;
            case 10: {
                AuthSignOutResult authSignOutResult = (AuthSignOutResult) obj;
                List pending = Login.pendingList;
                // A complete sign-out logs one info line. A partial one logs each hosted UI,
                // global sign-out and revoke-token error that is present, so a revoke error alone
                // gives one line. A failed one logs its exception, and any other result logs
                // nothing.
                if (authSignOutResult instanceof AWSCognitoAuthSignOutResult.CompleteSignOut) {
                    Log.i("AuthQuickStart", "Signed out successfully");
                    return;
                } else if (authSignOutResult instanceof AWSCognitoAuthSignOutResult.PartialSignOut) {
                    AWSCognitoAuthSignOutResult.PartialSignOut partialSignOut = (AWSCognitoAuthSignOutResult.PartialSignOut) authSignOutResult;
                    HostedUIError hostedUIError = partialSignOut.getHostedUIError();
                    if (hostedUIError != null) {
                        Log.e("AuthQuickStart", "HostedUI Error", hostedUIError.getException());
                    }
                    GlobalSignOutError globalSignOutError = partialSignOut.getGlobalSignOutError();
                    if (globalSignOutError != null) {
                        Log.e("AuthQuickStart", "GlobalSignOut Error", globalSignOutError.getException());
                    }
                    RevokeTokenError revokeTokenError = partialSignOut.getRevokeTokenError();
                    if (revokeTokenError != null) {
                        Log.e("AuthQuickStart", "RevokeToken Error", revokeTokenError.getException());
                        return;
                    }
                    return;
                } else if (authSignOutResult instanceof AWSCognitoAuthSignOutResult.FailedSignOut) {
                    Log.e("AuthQuickStart", "Sign out Failed", ((AWSCognitoAuthSignOutResult.FailedSignOut) authSignOutResult).getException());
                    return;
                } else {
                    return;
                }
            }
            default: {
                // Every type other than 0 to 10 treats its argument as an AuthException and logs
                // it.
                AuthException authException = (AuthException) obj;
                List pending = Login.pendingList;
                Log.e("AuthDemo", "Failed to fetch user attributes.", authException);
                return;
            }
        }
    }
}
