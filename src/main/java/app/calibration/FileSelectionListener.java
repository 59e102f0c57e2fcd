package app.calibration;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import app.search.listeners.PathListener;
import app.search.listeners.SelectionListener;

/**
 * Reacts to a chosen path by starting the loader.
 */
public final class FileSelectionListener implements PathListener, SelectionListener {
    public final ConfigScanFragment fab;

    public FileSelectionListener(ConfigScanFragment fab) {
        this.fab = fab;
    }

    @Override
    public void onPathSelected(String str) {
        ArrayList arrayList = new ArrayList();
        // The loader gets the calibration directory first, then the chosen path.
        arrayList.add(MainActivity.getInstance().calibrationDir.getAbsolutePath());
        arrayList.add(str);
        this.fab.startLoader(arrayList);
    }
}
