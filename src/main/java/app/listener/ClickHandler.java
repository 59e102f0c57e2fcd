/*
 * One click-listener type serving many views: mode picks the action, and target is the object it
 * acts on, cast to a different type in each branch. Most branches dismiss, finish or collapse
 * their target. The others route dialog-button messages, switch calendar and tab views, throttle
 * the device connect button, show the account popup menu, and check that the two password fields
 * match before registering. A throttled connect click hands the real work to BackgroundTask mode 7
 * on a new thread. The throttle's timestamp is static, so every instance shares it.
 */
package app.listener;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.arlib.floatingsearchview.util.MenuPopupHelper;
import com.google.android.material.snackbar.Snackbar;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.authentication.CreateUserAccount;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import app.calibration.CalibrationFragment;
import app.device.ActionRunnable3;
import app.device.BluetoothConnection;
import app.device.BluetoothHelper;
import app.device.DeviceConfig;
import app.device.DeviceListAdapter;
import app.device.FirmwareSync;
import app.device.MainMenuHandler;
import app.display.DialogController;
import app.receiver.LocationUpdateReceiver;
import app.widget.CalendarView;
import app.widget.TabStripHost;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Cast per mode, for example to ShowDialogTask, MenuPopupHelper, CalendarView or
     * DialogController.
     */
    public final Object target;

    /**
     * Chooses the branch in onClick(); any mode without its own case closes a CalibrationFragment.
     */
    public final int mode;

    /**
     * Time in milliseconds of the last accepted connect click. Because it is static, taps from any
     * instance count against the same 2000 ms window.
     */
    private static long lastConnectClickTime;

    /**
     * Mode comes first, then target, which is the reverse of BackgroundTask's argument order.
     */
    public ClickHandler(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Used only by the tab scan in mode 4.
        int index = 0;
        switch (this.mode) {
            case 0:
                // Closes the list dialog built by ShowDialogTask, whose close button gets this
                // handler with mode 0; if no dialog exists, nothing happens.
                Dialog dialog = ((ShowDialogTask) this.target).fragment.dialog;
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();
                return;
            case 1:
                MenuPopupHelper menuView = (MenuPopupHelper) this.target;
                // Any result but true from tryShow() throws.
                if (menuView.tryShow()) {
                    return;
                }
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            case 2:
                // Toggles between the year and day views; any other selector is left unchanged.
                CalendarView calendar = (CalendarView) this.target;
                CalendarView.CalendarSelector selector = calendar.selector;
                CalendarView.CalendarSelector yearSelector = CalendarView.CalendarSelector.YEAR;
                if (selector == yearSelector) {
                    calendar.setSelector(CalendarView.CalendarSelector.DAY);
                    return;
                } else {
                    if (selector == CalendarView.CalendarSelector.DAY) {
                        calendar.setSelector(yearSelector);
                        return;
                    }
                    return;
                }
            case 3:
                DialogController dialogController = (DialogController) this.target;
                Message message;
                Message message2;
                Message message3;
                // Picks the message of whichever of the three buttons was clicked, skipping a
                // button that has no message. It sends a copy made by Message.obtain(), so the
                // stored message can be sent again on later clicks.
                Message obtain = (view != dialogController.positiveButton || (message3 = dialogController.positiveMessage) == null) ? (view != dialogController.negativeButton || (message2 = dialogController.negativeMessage) == null) ? (view != dialogController.neutralButton || (message = dialogController.neutralMessage) == null) ? null : Message.obtain(message) : Message.obtain(message2) : Message.obtain(message3);
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                // Message 1 with the dialog is sent on every click, whichever view was clicked.
                dialogController.handler.obtainMessage(1, dialogController.dialog).sendToTarget();
                return;
            case 4:
                // Scans the strip's children for the clicked view and shows the page at the same
                // index; a view not in the strip changes nothing.
                while (true) {
                    TabStripHost smartTabLayout = (TabStripHost) this.target;
                    if (index >= smartTabLayout.tabStrip.getChildCount()) {
                        return;
                    }
                    if (view == smartTabLayout.tabStrip.getChildAt(index)) {
                        smartTabLayout.getClass();
                        smartTabLayout.viewPager.setCurrentItem(index);
                        return;
                    }
                    index++;
                }
            case 5:
                ((ActionMode) this.target).finish();
                return;
            case 6:
                Toolbar toolbar = (Toolbar) this.target;
                // Collapses the expanded action view, if there is one.
                toolbar.collapseActionView();
                return;
            case 7:
                // Read before the id check, so every view given this listener in mode 7 needs an
                // Integer tag, the row position.
                int iTag = ((Integer) view.getTag()).intValue();
                int id = view.getId();
                if (id == R.id.layout_button) {
                    // No connection attempt is made while programming is in progress.
                    if (MainActivity.getInstance().programmingState.inProgress) {
                        FirmwareSync.showStatusOnUi("Programming process is currently in progress.");
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    CountDownLatch latch = DeviceListAdapter.connectLatch;
                    // Clicks at 1000, 2500 and 3100 ms give gaps of 1500, which is rejected and
                    // leaves the timestamp at 1000, and then 2100, which is accepted.
                    if (currentTimeMillis - lastConnectClickTime < 2000) {
                        FirmwareSync.showStatusOnUi("Slow down, Don't break a finger.");
                        return;
                    }
                    lastConnectClickTime = currentTimeMillis;
                    MainActivity.getInstance();
                    // Pending UI-handler work from an earlier attempt is dropped. Only when there
                    // is no UI handler is the background thread started, and only if it is not
                    // already alive.
                    if (MainActivity.uiHandler != null) {
                        MainActivity.getInstance();
                        MainActivity.uiHandler.removeCallbacksAndMessages(null);
                    } else if (!MainActivity.getInstance().backgroundThread.isAlive()) {
                        MainActivity.getInstance().backgroundThread.start();
                    }
                    // The connection runs off the UI thread in BackgroundTask mode 7, carrying
                    // this handler and the row position.
                    new Thread(new BackgroundTask(this, iTag, 7)).start();
                    return;
                }
                return;
            case 8:
                // Returns the connection to its unconnected state by setting each link field to
                // false or null, then closes its dialog.
                BluetoothConnection bluetoothConnection = (BluetoothConnection) ((ActionRunnable3) this.target).target;
                bluetoothConnection.connected = false;
                bluetoothConnection.device = null;
                bluetoothConnection.socket = null;
                bluetoothConnection.inputStream = null;
                bluetoothConnection.outputStream = null;
                bluetoothConnection.readThread = null;
                bluetoothConnection.writeThread = null;
                bluetoothConnection.callback = null;
                bluetoothConnection.dialog.dismiss();
                return;
            case 9:
                LocationUpdateReceiver appState = MainActivity.locationReceiver;
                MainActivity mainActivity = (MainActivity) this.target;

                //============= Show Menu =========================
                mainActivity.getClass();
                // Account menu anchored on the clicked view. The first item shows the stored full
                // name, or an empty title if none was saved, and item clicks go to
                // MainMenuHandler.
                PopupMenu popupMenu = new PopupMenu(mainActivity, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                Menu menu = popupMenu.getMenu();
                menuInflater.inflate(R.menu.main, menu);
                BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance(mainActivity);
                bluetoothHelper.getClass();
                String settingValue = BluetoothHelper.prefs.getString("users_fullname", "");
                menu.getItem(0).setTitle(settingValue);
                menu.getItem(0).expandActionView();
                popupMenu.setOnMenuItemClickListener(new MainMenuHandler(mainActivity));
                popupMenu.show();
                return;
            case 10:
                Snackbar messageController = (Snackbar) this.target;
                messageController.dismiss();
                return;
            case 11:
                CreateUserAccount createUserAccount = (CreateUserAccount) this.target;
                EditText passwordField = createUserAccount.passwordField;
                // Registration goes ahead only when both fields exist and hold equal text, with
                // lengths compared first and then contents. Every other outcome, including a
                // NullPointerException from getText(), falls through to the mismatch error below.
                if (passwordField != null && createUserAccount.confirmPasswordField != null) {
                    try {
                        Editable input = Objects.requireNonNull(passwordField.getText());
                        int length = input.length();
                        Editable password_checker = Objects.requireNonNull(createUserAccount.confirmPasswordField.getText());
                        int length2 = password_checker.length();
                        if (length == length2) {
                            String obj = createUserAccount.passwordField.getText().toString();
                            String obj2 = createUserAccount.confirmPasswordField.getText().toString();
                            if (obj.equals(obj2)) {
                                // The error text is hidden only after registerUser() returns.
                                createUserAccount.registerUser(view);
                                createUserAccount.errorText.setVisibility(View.GONE);
                                return;
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                createUserAccount.errorText.setText("Passwords do not match");
                createUserAccount.errorText.setVisibility(View.VISIBLE);
                return;
            default:
                CalibrationFragment calibrationFragment = (CalibrationFragment) this.target;
                calibrationFragment.getClass();
                DeviceConfig.hideKeyboard();
                // The keyboard is hidden before dismiss() runs.
                calibrationFragment.dismiss();
                return;
        }
    }
}
