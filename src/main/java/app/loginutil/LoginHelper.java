package app.loginutil;

import android.content.Context;
import android.content.Intent;

import com.lanrovan.pa.utility.authentication.Login;

/**
 * Returns to the login screen as the root of a fresh task, closing MainActivity.
 */
public final class LoginHelper {
    public static void start(Context context) {
        Intent intent = new Intent(context, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
