/*
 * Routes callbacks from Amplify API, auth and storage calls to one of eleven branches, chosen by
 * an integer mode fixed at construction. Each instance pairs a mode with a target object. accept
 * casts the incoming value and the target to the types that mode expects, so a mismatched pairing
 * fails with ClassCastException. Depending on the branch, it logs an API error and keeps a config
 * entity locally, or forwards an error to an Rx emitter, or starts an S3 operation. Other branches
 * cache the signed-in user's attributes in preferences, or pass an auth error to a screen's UI
 * thread through TaskRunnable or ActionRunnable3 codes.
 */
package app.sync;

import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.api.ApiException;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.s3.operation.AWSS3StorageGetPresignedUrlOperation;
import com.amplifyframework.storage.s3.operation.AWSS3StorageListOperation;
import com.amplifyframework.storage.s3.operation.AWSS3StorageRemoveOperation;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.CreateUserAccount;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_GetCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.auth.callbacks.PasswordRecoveryTask;
import app.storage.ConfigEntity;
import app.device.BluetoothHelper;
import app.device.ActionRunnable3;
import app.dispatch.MultiTaskHandler;
import app.logging.AppLogger;
import io.reactivex.rxjava3.core.ObservableEmitter;
import app.auth.recovery.ItemClickListener;

public final class CallbackDispatcher implements Consumer {
    /**
     * Selects the branch in accept; values 0 to 9 have their own cases, and every other value,
     * including negatives, falls to the password-recovery default.
     */
    public final int mode;
    /**
     * The object the chosen branch acts on; its required type depends on mode, e.g. an
     * ObservableEmitter for mode 1 or a Login screen for mode 7.
     */
    public final Object target;

    public CallbackDispatcher(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.mode;
        Object target = this.target;
        switch (i) {
            case 0:
                // Mode 0: after the API error is logged, the ConfigEntity held as target is
                // inserted into the local config table.
                AppLogger.logEvent("API Error Response", ((ApiException) obj).getMessage());
                MainActivity.getInstance().database.configDao().insert((ConfigEntity) target);
                return;
            case 1:
                // An onError sent to an emitter whose subscriber has already disposed would not
                // reach that subscriber, so the error is forwarded only while the emitter is live.
                if (!((ObservableEmitter) target).isDisposed()) {
                    ((ObservableEmitter) target).onError((AmplifyException) obj);
                }
                return;
            // Mode 2 ignores the incoming value and runs the stored Action; modes 3 to 5 likewise
            // ignore it and only start the S3 operation held as target.
            case 2:
                ((Action) target).call();
                return;
            case 3:
                ((AWSS3StorageGetPresignedUrlOperation) target).start();
                return;
            case 4:
                ((AWSS3StorageListOperation) target).start();
                return;
            case 5:
                ((AWSS3StorageRemoveOperation) target).start();
                return;
            case 6:
                AuthException authException = (AuthException) obj;
                ArrayList accounts = CreateUserAccount.accountEntries;
                CreateUserAccount createUserAccount = (CreateUserAccount) target;
                // getClass() here only forces a NullPointerException on a null target before any
                // UI work is queued; the error then goes to TaskRunnable code 15 on the activity's
                // UI thread.
                createUserAccount.getClass();
                createUserAccount.runOnUiThread(new TaskRunnable((Object) createUserAccount, 15, (Object) authException));
                return;
            case 7:
                List list = (List) obj;
                List previousAttributes = Login.pendingList;
                Login login = (Login) target;
                login.getClass();
                // The received list replaces Login.pendingList before the loop, so the loop reads
                // exactly the list just delivered.
                Login.pendingList = list;
                HashMap hashMap = new HashMap();
                // Each attribute becomes a key/value pair; a repeated key keeps its last value,
                // e.g. two custom:fullname entries leave the second in both the map and the
                // users_fullname preference.
                for (AuthUserAttribute authUserAttribute : (List<AuthUserAttribute>) Login.pendingList) {
                    String keyString = authUserAttribute.getKey().getKeyString();
                    String value = authUserAttribute.getValue();
                    hashMap.put(keyString, value);
                    // Matching ignores case, so CUSTOM:FULLNAME also updates the stored full name.
                    if (keyString.equalsIgnoreCase("custom:fullname")) {
                        BluetoothHelper.getInstance(login).getClass();
                        BluetoothHelper.setPref("users_fullname", value);
                    }
                }
                // The whole map is stored as one JSON object string, e.g. {"custom:fullname":"x"};
                // an empty attribute list stores {}.
                String attributesJson = new JSONObject(hashMap).toString();
                BluetoothHelper.getInstance(login).getClass();
                BluetoothHelper.setPref("current_logged_in_user_attributes", attributesJson);
                return;
            case 8:
                AuthException userError = (AuthException) obj;
                List storedAttributes = Login.pendingList;
                // Mode 8 only logs the failed current-user lookup and dismisses the handler's
                // dialog; stored attribute preferences are left as they were.
                Log.e("AuthQuickstart", "getCurrentUser failed with an exception: " + userError);
                ((MultiTaskHandler) target).dismissDialog();
                return;
            case 9:
                AuthException recoveryError = (AuthException) obj;
                ItemClickListener itemClickListener = (ItemClickListener) target;
                itemClickListener.getClass();
                // Mode 9 logs the recovery error, then shows it through ActionRunnable3 code 18 on
                // the UI thread of the listener's activity, which must be a
                // PasswordRecovery_GetCode.
                Log.e("AuthQuickstart", recoveryError.toString());
                ((PasswordRecovery_GetCode) itemClickListener.activity).runOnUiThread(
                        new ActionRunnable3(
                                (Object) itemClickListener,
                                18,
                                (Object) recoveryError
                        )
                );
                return;
            default:
                // The default branch follows mode 9's pattern, but the PasswordRecoveryTask's
                // context activity runs ActionRunnable3 code 20.
                AuthException authError = (AuthException) obj;
                PasswordRecoveryTask authUiCallback = (PasswordRecoveryTask) target;
                authUiCallback.getClass();
                Log.e("AuthQuickstart", authError.toString());
                authUiCallback.context.runOnUiThread(
                        new ActionRunnable3(
                                (Object) authUiCallback,
                                20,
                                (Object) authError
                        )
                );
                return;
        }
    }
}
