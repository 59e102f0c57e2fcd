/*
 * Stand-in for the Pinpoint plugin's notification-tap activity (com.amplifyframework:aws-push-notifications-pinpoint,
 * not served by the registry), named only by code nothing reaches: it opens the app's launcher activity and closes.
 */
package com.amplifyframework.pushnotifications.pinpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AWSPinpointPushNotificationsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
