/*
 * Binds one saved calibration file row from a TreeNode whose value is a string map, and launches a
 * calibration worker for a pair of files. bindView resets the optional views, builds the row's
 * JSON path under the app's external files folder, and ties the checkbox to configScanFragment's
 * shared selected list through a FileCheckListener. That listener clears loaded while it updates
 * the selection and sets it again afterwards, and onNodeToggled posts its ActionRunnable only
 * while loaded is true.
 */
package app.calibration;

import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import app.click.ItemClickListener;
import androidx.appcompat.app.AlertDialog;
import app.listener.ActionRunnable;
import me.texy.treeview.TreeNode;
import app.ui.MultiTaskRunnable;
import app.ui2.ItemViewHolder;

import java.io.File;
import java.util.Map;

/**
 * Row holder for a saved calibration file. All view fields must be assigned before bindView is called.
 */
public final class CalibrationFileHolder extends ItemViewHolder implements View.OnCreateContextMenuListener {
    public TextView companyText;
    public TextView plantText;
    public TextView areaText;
    public TextView devicetagText;
    public TextView timestampText;
    public ImageView thumbnail;
    public final static int DEFAULT_VALUE = 0;
    public ImageView binIcon;
    public TextView hintText;
    public ProgressBar progressBar;
    public ImageButton deleteButton;
    public Button actionButton;
    public LinearLayout container;
    public CheckBox selectCheck;
    /**
     * False by default and set only by FileCheckListener, so onNodeToggled does nothing for a
     * holder until its checkbox has changed once.
     */
    public boolean loaded;

    public CalibrationFileHolder(View itemView) {
        super(itemView);
    }

    // Starts the calibration when a device is connected and the password matches
    public static void runCalibration(AlertDialog spark, String password, File file1, File file2){

        String message = "";
        boolean dismiss_dialog = true;

        // A BLE address counts as connected on its own; the USB service is read only when no
        // address is set.
        if(!(MainActivity.bleDeviceAddress==null) || MainActivity.getInstance().usbService.initialized) {

            // password must not be null, since equals is called on it; a mismatch leaves
            // dismiss_dialog true and takes the error path at the end.
            if(password.equals("YOUR_PASSWORD")) {

                // The dialog is closed here and dismiss_dialog cleared, so the block at the end
                // neither closes it again nor posts a message.
                spark.dismiss();
                dismiss_dialog = false;

                // The stale display message is cleared while holding displayHandler's lock, and
                // before the worker thread starts.
                synchronized (MainActivity.getInstance().displayHandler) {
                    MainActivity.getInstance().displayHandler.message = null;
                }

                Thread thread = new Thread(new MultiTaskRunnable(file1, file2, spark));
                thread.start();

            }else{

            message = "invalid Password";
            }

        }else{
            message = MainActivity.getInstance().getString(R.string.no_device_connected);
        }

        // Reached for a wrong password or no connection: the dialog closes and ActionRunnable gets
        // the message, e.g. "invalid Password".
        if(dismiss_dialog) {
            spark.dismiss();
            Thread t = new Thread(new ActionRunnable(message, 7));
            t.start();
        }

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu items come from file_context_menu through the activity's inflater; v and menuInfo
        // are not read.
        MenuInflater inflater = MainActivity.getInstance().getMenuInflater();
        inflater.inflate(R.menu.file_context_menu, menu);
    }


    @Override
    public void bindView(TreeNode item) {

        Map<String, String> data = (Map<String, String>) item.getValue();
        String file = data.get("id");

        // Recycled rows keep their old visibility, so the optional views are hidden on every bindView.
        container.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);

        String filename = data.get("filename");
        String company = data.get("company");
        String plant = data.get("plant");
        String area = data.get("area");
        String timestamp = data.get("timestamp");
        String devicetag = data.get("devicetag");
        String only_bin = data.get("onlybin");

        String calibrationFolder = MainActivity.getInstance().externalFilesDir.getPath() + "/PA Utility/CalibrationData";

        // For example, filename pump1 gives <externalFilesDir>/PA
        // Utility/CalibrationData/pump1.json; a null filename gives null.json by string
        // concatenation.
        String path = calibrationFolder + File.separator + filename + ".json";

        File f_pa = new File(path);

        FileCheckListener checkListener = new FileCheckListener(this, f_pa);

        // The listener is replaced on each bindView so it points at this row's file. Setting the
        // listener does not change the checked state, so nothing fires here.
        selectCheck.setOnCheckedChangeListener(null);
        // The checkbox is brought in line with the selection list for this row's file.
        selectCheck.setChecked(MainActivity.getInstance().configScanFragment.selected.contains(f_pa));
        // Because this comes after setChecked, restoring the state neither changes selected nor
        // posts a ConfigSyncTask; only later toggles do.
        selectCheck.setOnCheckedChangeListener(checkListener);

        // The delete button gets a listener built from the node, and the action button gets one
        // built from this row's timestamp and id.
        View.OnClickListener clickListener = new ItemClickListener(this, 5, item);

        deleteButton.setOnClickListener(clickListener);

        actionButton.setOnClickListener(new ItemClickListener(this, timestamp, file));

        devicetagText.setText(devicetag);
        companyText.setText(company);
        plantText.setText(plant);
        areaText.setText(area);
        timestampText.setText(timestamp);

        ImageView icon = binIcon;

        // Only an onlybin value of "true", in any letter case, shows the icon; null or any other
        // text hides it, which also undoes a recycled row's state.
        if(only_bin!=null &&only_bin.equalsIgnoreCase("true")){
            icon.setVisibility(View.VISIBLE);
        }else{
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNodeToggled(TreeNode item, boolean select) {
        Map<String, String> data = (Map<String, String>) item.getValue();


        if(loaded){
            Thread thread = new Thread(new app.auth.callbacks.ActionRunnable(10, data));
            thread.start();
        }

    }
}
