/*
 * Shows a full-screen project setup dialog whose five editable spinners are filled from database
 * columns, with the tag box fixed to the connected device's label and a list of platform info
 * lines. onCreateView finds the views, sets input behaviour, wires the two checkboxes and two
 * buttons to CalibrationSaveListener with codes 0 to 3, and fills the spinners. A DiscoveryThread
 * created there is started in onViewCreated and interrupted in onDestroy. A static dialogShown
 * flag lets only one instance show at a time and is cleared in onDismiss, while other static
 * members hold a shared Handler and a SyncThread that stopSync halts.
 */
package app.calibration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.reginald.editspinner.EditSpinner;

import java.util.ArrayList;

import app.database.LanrovanDbHelper;
import app.device.BluetoothHelper;
import app.sync.SyncThread;
import app.discovery.DiscoveryThread;

public class ProjectSetupFragment extends DialogFragment {



    /**
     * Shared by all instances; when it is set, onResume clears its pending callbacks and messages.
     */
    public static Handler handler = null;

    public EditSpinner companyBox;
    public EditSpinner plantBox;
    public EditSpinner areaBox;
    public EditSpinner tagBox;
    public EditSpinner technicianBox;

    public EditText searchBox;
    public ListView listView;

    public CheckBox includeCheck;
    public CheckBox excludeCheck;

    public Button resetButton;
    public Button okButton;

    public static SyncThread syncThread;
    public static CalibrationData loadCallback;
    public static boolean loading;

    public DiscoveryThread refreshThread = null;

    public LanrovanDbHelper database = null;


    /**
     * Interrupts the sync thread and waits at most 500 ms, so the thread may still be running when
     * this returns. An interrupt during the wait is printed and ends the wait.
     */
    public static void stopSync() {
        if(syncThread!=null) {
            syncThread.interrupt();
            try {
                syncThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] digest;
    /**
     * Each byte becomes two uppercase hex digits, with negative bytes written as their unsigned
     * value: {0x0A, -1} gives 0AFF. An empty array gives an empty string, and data must not be
     * null.
     */
    public static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        if(data.length>0) {
            for (byte datum : data) {
                hex.append(String.format("%02X", datum));
            }
        }
        return hex.toString();
    }

    /**
     * Synchronized on the class, so this read is ordered with any other code that locks
     * ProjectSetupFragment.class.
     */
    public synchronized static Handler getHandler() {
        return handler;
    }

    /**
     * Static, so every instance shares it; it is cleared in onDismiss.
     */
    public static boolean dialogShown = false;

    // Only one instance of this dialog may be shown at a time
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // A second call is ignored while the flag is set, and the flag is set only after super.show
        // has run.
        if(dialogShown) return;
        super.show(manager, tag);
        dialogShown = true;
    }

    /**
     * Needs database set, which onCreateView does before calling this; with no helper the method
     * returns at once and the boxes get no items.
     */
    public void fillSpinners() {

        if(database==null) {
            return;
        }

        database.getReadableDatabase();

        try {

            if (database == null) {
                database = new LanrovanDbHelper(MainActivity.getInstance());
                SQLiteDatabase db = database.getReadableDatabase();
                database.onCreate(db);
                db.close();
            }

            // Each list holds the values of one column, read from its own table, and all five are
            // read before any box is touched.
            ArrayList<String> company = database.getColumnValues("company_table", "company");
            ArrayList<String> plant = database.getColumnValues("plant_table", "plant");
            ArrayList<String> area = database.getColumnValues("area_table", "area");
            ArrayList<String> tags = database.getColumnValues("devicetag_table", "devicetag");
            ArrayList<String> technician = database.getColumnValues("technician_table", "technician");


            // A box that is still null gets no adapter, and the others are filled independently.
            if(companyBox!=null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, company);
                companyBox.setAdapter(adapter);
            }
            if(plantBox!=null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, plant);
                plantBox.setAdapter(adapter);
            }
            if(areaBox!=null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, area);
                areaBox.setAdapter(adapter);
            }
            if(tagBox!=null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, tags);
                tagBox.setAdapter(adapter);
            }
            if(technicianBox!=null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_dropdown_item, technician);
                technicianBox.setAdapter(adapter);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.project_setup, container, false);

        // May be null if configScanFragment has no helper, in which case fillSpinners fills
        // nothing.
        database = MainActivity.getInstance().configScanFragment.databaseHelper;

        // Created here but started in onViewCreated, which runs after this method returns.
        refreshThread = new DiscoveryThread(6, this);

        Dialog dialog = getDialog();
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        if(dialog!=null) dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        okButton = view.findViewById(R.id.calibration_start_button);
        resetButton = view.findViewById(R.id.calibration_reset_button);
        companyBox = view.findViewById(R.id.calibration_company_box);
        plantBox = view.findViewById(R.id.calibration_plant_box);
        areaBox = view.findViewById(R.id.calibration_area_box);
        tagBox = view.findViewById(R.id.calibration_tag_box);
        technicianBox = view.findViewById(R.id.calibration_technicial_box);
        includeCheck = view.findViewById(R.id.calib_inc_tag_checkbox);
        excludeCheck = view.findViewById(R.id.calib_exc_tag_checkbox);
        searchBox = view.findViewById(R.id.special_search_box);
        listView = view.findViewById(R.id.calibration_device_list);

        // Each platform info entry becomes one row, with its text in labelItem of
        // special_list_layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                MainActivity.getInstance(),
                R.layout.special_list_layout,
                R.id.labelItem,
                CalibrationFragment.buildPlatformInfo(MainActivity.getInstance().displayHandler.deviceMetadata)
        );
        listView.setAdapter(adapter);

        // The technician box starts with the stored full name, or empty when none is stored.
        String fullName = BluetoothHelper.getInstance(MainActivity.getInstance()).prefs.getString("users_fullname", "");
        technicianBox.setText(fullName);
        technicianBox.setEnabled(true);

        String label = MainActivity.getInstance().displayHandler.deviceMetadata.getLabel();
        tagBox.setEditable(false);
        tagBox.setDropDownWidth(0);
        tagBox.setEnabled(false);
        // The device label must not be null, since trim is called on it.
        tagBox.setText(label.trim());

        companyBox.setInputType(InputType.TYPE_CLASS_TEXT);
        plantBox.setInputType(InputType.TYPE_CLASS_TEXT);
        areaBox.setInputType(InputType.TYPE_CLASS_TEXT);
        tagBox.setInputType(InputType.TYPE_CLASS_TEXT);
        technicianBox.setInputType(InputType.TYPE_CLASS_TEXT);

        // Enter moves on through company, plant, area and tag, and finishes on the technician box.
        companyBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        plantBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        areaBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tagBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        technicianBox.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Each box gets its own index from 0 to 3; the technician box instead gets
        // KeyboardDoneListener, matching its DONE action.
        companyBox.setOnEditorActionListener(new SpinnerFocusListener(this, 0));
        plantBox.setOnEditorActionListener(new SpinnerFocusListener(this, 1));
        areaBox.setOnEditorActionListener(new SpinnerFocusListener(this, 2));
        tagBox.setOnEditorActionListener(new SpinnerFocusListener(this, 3));
        technicianBox.setOnEditorActionListener(new KeyboardDoneListener());


        // Include, exclude, reset and OK share one listener type and are told apart by codes 0 to
        // 3.
        includeCheck.setOnClickListener(new CalibrationSaveListener(this, 0));
        excludeCheck.setOnClickListener(new CalibrationSaveListener(this, 1));
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(new CalibrationSaveListener(this, 2));
        okButton.setOnClickListener(new CalibrationSaveListener(this, 3));

        companyBox.setEditable(true);
        plantBox.setEditable(true);
        areaBox.setEditable(true);
        // This makes tagBox editable again after the earlier setEditable(false); the
        // setEnabled(false) call above is left as it was.
        tagBox.setEditable(true);
        technicianBox.setEditable(true);

        companyBox.setDropDownDrawableSpacing(4);
        plantBox.setDropDownDrawableSpacing(4);
        areaBox.setDropDownDrawableSpacing(4);
        tagBox.setDropDownDrawableSpacing(4);
        technicianBox.setDropDownDrawableSpacing(4);

        // Called after every box has been found, so the null checks in fillSpinners pass for all
        // five.
        fillSpinners();

        // Opening a drop-down hides the soft keyboard, using the window token of the spinner that
        // opened it.
        EditSpinner.OnShowListener showListener = new EditSpinner.OnShowListener() {
            @Override
            public void onShow(EditSpinner editSpinner) {
                InputMethodManager mgr = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(editSpinner.getWindowToken(), 0);
            }
        };

        companyBox.setOnShowListener(showListener);
        plantBox.setOnShowListener(showListener);
        areaBox.setOnShowListener(showListener);
        tagBox.setOnShowListener(showListener);
        technicianBox.setOnShowListener(showListener);

        // Items show in the box as their toString text.
        EditSpinner.ItemConverter converter = new EditSpinner.ItemConverter() {
            @Override
            public CharSequence convertItem(Object item) {
                return item.toString();
            }
        };

        companyBox.setItemConverter(converter);
        plantBox.setItemConverter(converter);
        areaBox.setItemConverter(converter);
        tagBox.setItemConverter(converter);
        technicianBox.setItemConverter(converter);


        return view;
    }

    @Override
    public void onDestroy() {

        // The discovery thread is interrupted and waited on for up to 500 ms before the fragment
        // is torn down; an interrupt during the wait is printed.
        try {
            if(refreshThread!=null) {
                refreshThread.interrupt();
                refreshThread.join(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Closes the dialog (MessageHandler message 41, called with false, false). The flags are those
     * of DialogFragment's own dismiss: allow state loss, and called from onDismiss.
     */
    public void updateControls(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clearing the shared flag lets the next show call through; while it stays set, show
        // returns without showing anything.
        dialogShown = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        // If the thread started in onViewCreated is still running, nothing happens. A Thread can
        // start only once, so after it has ended start throws IllegalThreadStateException, which
        // is printed.
        if(!refreshThread.isAlive()) {
            try {
                refreshThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
        // removeCallbacksAndMessages(null) drops every pending callback and message on the shared
        // handler.
        if(handler!=null) handler.removeCallbacksAndMessages(null);
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
        // The window exists after super.onStart, so it is set here to full width and height with a
        // transparent background.
        Dialog dialog = getDialog();
        if(dialog!=null){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(d);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // refreshThread was created in onCreateView, which always runs before this.
        refreshThread.start();

        super.onViewCreated(view, savedInstanceState);
    }
}
