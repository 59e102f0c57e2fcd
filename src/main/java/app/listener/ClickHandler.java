package app.listener;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.arlib.floatingsearchview.util.view.MenuView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.authentication.CreateUserAccount;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import m.e1_2;

import app.calibration.CalibrationFragment;
import app.device.ActionRunnable3;
import app.device.BluetoothConnection;
import app.device.BluetoothHelper;
import app.device.DeviceConfig;
import app.device.DeviceListAdapter;
import app.device.FirmwareSync;
import app.device.MainMenuHandler;
import app.device.ProgressDialog;
import app.messaging.MessageController;
import app.usb.AppState;

/**
 * One click listener shared by many views. mode picks both the action and the type that target
 * must have.
 */
public final class ClickHandler implements View.OnClickListener {

    public final Object target;

    public final int mode;

    public ClickHandler(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only mode 4 uses index.
        int index = 0;
        switch (this.mode) {
            case 0:
                Dialog dialog = ((ShowDialogTask) this.target).fragment.dialog;
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();
                return;
            case 1:
                MenuView menuView = (MenuView) this.target;
                // Any result but true from u.a() throws.
                if (menuView.u.a()) {
                    return;
                }
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            case 2:
                com.google.android.material.datepicker.k_2 calendar = (com.google.android.material.datepicker.k_2) this.target;
                com.google.android.material.datepicker.j_2 selector = calendar.u;
                com.google.android.material.datepicker.j_2 yearSelector = com.google.android.material.datepicker.j_2.YEAR;
                // Toggles between the year and day selectors. Any other selector is left
                // unchanged.
                if (selector == yearSelector) {
                    calendar.j(com.google.android.material.datepicker.j_2.DAY);
                    return;
                } else {
                    if (selector == com.google.android.material.datepicker.j_2.DAY) {
                        calendar.j(yearSelector);
                        return;
                    }
                    return;
                }
            case 3:
                h.d_2 dialogController = (h.d_2) this.target;
                Message message;
                Message message2;
                Message message3;
                // Picks the message of whichever of the three views was clicked and sends a copy,
                // so the stored message can be sent again. A view with no message sends nothing.
                Message obtain = (view != dialogController.k || (message3 = dialogController.m) == null) ? (view != dialogController.o || (message2 = dialogController.q) == null) ? (view != dialogController.s || (message = dialogController.u) == null) ? null : Message.obtain(message) : Message.obtain(message2) : Message.obtain(message3);
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                // Message 1 with b is sent on every click, whichever view was clicked.
                dialogController.K.obtainMessage(1, dialogController.b).sendToTarget();
                return;
            case 4:
                while (true) {
                    SmartTabLayout smartTabLayout = (SmartTabLayout) this.target;
                    // Linear scan of the tab strip. The matching child's index becomes the pager
                    // item. A view that is not a child does nothing.
                    if (index >= smartTabLayout.q.getChildCount()) {
                        return;
                    }
                    if (view == smartTabLayout.q.getChildAt(index)) {
                        smartTabLayout.getClass();
                        smartTabLayout.y.setCurrentItem(index);
                        return;
                    }
                    index++;
                }
            case 5:
                ((k.b_2) this.target).a();
                return;
            case 6:
                Toolbar toolbar = (Toolbar) this.target;
                e1_2 presenter = toolbar.f0;
                l.m_2 menuItem = presenter == null ? null : presenter.r;
                if (menuItem != null) {
                    menuItem.collapseActionView();
                    return;
                }
                return;
            case 7:
                // In mode 7 the tag must be an Integer device position. A missing tag throws
                // NullPointerException.
                int iTag = ((Integer) view.getTag()).intValue();
                int id = view.getId();
                if (id == R.id.BluetoothButton) {
                    if (MainActivity.getInstance().programmer.busy) {
                        FirmwareSync.showStatusOnUi("Programming process is currently in progress.");
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    CountDownLatch latch = DeviceListAdapter.connectionLatch;
                    if (currentTimeMillis < 2000) {
                        FirmwareSync.showStatusOnUi("Slow down, Don't break a finger.");
                        return;
                    }
                    System.currentTimeMillis();
                    MainActivity.getInstance();
                    // Pending UI callbacks are cleared when uiHandler exists. Otherwise the
                    // background thread is started only if it is not already alive.
                    if (MainActivity.uiHandler != null) {
                        MainActivity.getInstance();
                        MainActivity.uiHandler.removeCallbacksAndMessages(null);
                    } else if (!MainActivity.getInstance().backgroundThread.isAlive()) {
                        MainActivity.getInstance().backgroundThread.start();
                    }
                    // BackgroundTask mode 7 uses this handler and reads the device at the tag
                    // position on a new thread.
                    new Thread(new BackgroundTask(this, iTag, 7)).start();
                    return;
                }
                return;
            case 8:
                BluetoothConnection bluetoothConnection = (BluetoothConnection) ((ActionRunnable3) this.target).connection;
                // Every connection field is reset to the disconnected state before the dialog
                // closes.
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
                AppState appState = MainActivity.locationReceiver;
                MainActivity mainActivity = (MainActivity) this.target;

                //============= Show Menu =========================
                mainActivity.getClass();
                ProgressDialog popupMenu = new ProgressDialog(mainActivity, view);
                k.j_2 menuInflater = new k.j_2(mainActivity);
                l.k_2 menu = (l.k_2) popupMenu.menu;
                menuInflater.inflate(R.menu.main, menu);
                BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance(mainActivity);
                bluetoothHelper.getClass();
                // The first menu item shows the stored full name, or an empty title when none is
                // stored.
                String settingValue = BluetoothHelper.prefs.getString("users_fullname", "");
                menu.getItem(0).setTitle(settingValue);
                menu.getItem(0).expandActionView();
                popupMenu.listener = new MainMenuHandler(mainActivity);
                l.u_2 popupHelper = (l.u_2) popupMenu.content;
                // Shows the popup only when it is not already showing. A popup with no anchor
                // throws.
                if (!popupHelper.b()) {
                    if (popupHelper.f == null) {
                        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                    }
                    popupHelper.d(0, 0, false, false);
                }
                return;
            case 10:
                MessageController messageController = (MessageController) this.target;
                messageController.handleAction(3);
                return;
            case 11:
                CreateUserAccount createUserAccount = (CreateUserAccount) this.target;
                m.s_2 passwordField = createUserAccount.passwordField;
                // Both fields must exist. Lengths are compared first, then contents. Any mismatch,
                // or a null text caught below, falls through to the error message.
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
                // The keyboard is hidden before i(false, false) runs.
                calibrationFragment.i(false, false);
                return;
        }
    }
}
