/*
 * Serves MainActivity in two roles: the screen-capture permission result, which configures and
 * starts the HBRecorder, and popup-menu clicks for changing the password or signing out. Recording
 * setup runs under the activity's lock. It builds a timestamped WEBM file name and chooses either
 * a content URI or a directory path depending on the API level.
 */
package app.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.PopupMenu;

import app.loginutil.LoginHelper;
import com.hbisoft.hbrecorder.HBRecorder;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_GetCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MainMenuHandler implements PopupMenu.OnMenuItemClickListener,
        ActivityResultCallback {

    public final MainActivity activity;

    public MainMenuHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        // Nothing starts unless the request succeeded and the recorder is idle.
        if (result.getResultCode() == MainActivity.RESULT_OK && !activity.screenRecorder.isBusyRecording()) {
            MainActivity activity = this.activity;

            Intent data = result.getData();

            // The result code and data intent from this same result are handed together to
            // startScreenRecording.
            int resultCode = result.getResultCode();

            synchronized (activity) {
                // The name carries the capture time to the second, so two starts within one second
                // produce the same name.
                String captureName = "ScreenRecording" + new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault()).format(new Date()) + ".webm";

                activity.screenRecorder.setFileName(captureName);

                File captureFile = new File(MainActivity.getInstance().externalFilesDir + File.separator
                        + "PA Utility/ScreenRecordings");
                if (!captureFile.exists()) {
                    // mkdirs also creates any missing parent directories. If the directory is still
                    // missing, no output location is set below.
                    captureFile.mkdirs();
                }

                if (captureFile.exists()) {
                    File file = new File(MainActivity.getInstance().externalFilesDir + File.separator
                            + "PA Utility/ScreenRecordings" + File.separator + captureName);
                    // From API 29 the recorder gets a FileProvider content URI for the full file;
                    // below that it gets only the directory and uses the name set above.
                    if (Build.VERSION.SDK_INT >= 29) {
                        // Scoped storage: require content URI
                        Uri fileUri = FileProvider.getUriForFile(MainActivity.getInstance(), "com.lanrovan.pa.utility.provider", file);
                        activity.screenRecorder.setOutputUri(fileUri);
                    } else {
                        activity.screenRecorder.setOutputPath(MainActivity.getInstance().externalFilesDir + File.separator
                                + "PA Utility/ScreenRecordings");
                    }
                }

                // Fixed capture settings: no audio, no notification, VP8 at 720x1280, 30 fps,
                // 3,449,000 bit/s, WEBM output.
                HBRecorder settings = activity.screenRecorder;
                settings.isAudioEnabled(false);
                settings.shouldShowNotification(false);
                settings.enableCustomSettings();
                settings.setVideoEncoder("VP8");
                settings.setScreenDimensions(720, 1280);
                settings.setVideoFrameRate(30);
                settings.setVideoBitrate(3449000);
                settings.setOutputFormat("WEBM");

                settings.startScreenRecording(data, resultCode);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // This item is consumed without any action.
        if (item.getItemId() == 2131362850) {
            return true;
        }
        if (item.getItemId() == R.id.nav_change_password) {
            Intent intent = new Intent(activity.getApplicationContext(), PasswordRecovery_GetCode.class);
            // CLEAR_TOP with NEW_TASK starts the password-recovery screen from the application
            // context and clears any activities above an existing instance of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            return true;
        }
        if (item.getItemId() == 2131362704) {
            // Signs out, then starts the login flow for the current activity while holding the
            // Login class lock.
            Login.signOut(MainActivity.getInstance(), false);
            MainActivity current = MainActivity.getInstance();
            synchronized (Login.class) {
                LoginHelper.start(current);
            }

            return true;
        }
        // Returning false leaves unmatched items to other handlers.
        return false;
    }
}
