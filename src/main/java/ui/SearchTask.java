package ui;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import app.calibration.CalibrationFragment;
import app.dispatch.MultiTaskHandler;
import files.FileListAdapter;
import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeView;

/**
 * One search of the calibration data viewer (MultiTaskHandler kind 28 queues one per query): the
 * rows whose name, or a descendant's name, contains the query replace the shown list. An empty
 * query shows every row.
 */
public final class SearchTask implements Runnable {
    public final MultiTaskHandler handler;
    public final int kind;
    public final String query;

    public SearchTask(MultiTaskHandler handler, int kind, String query) {
        this.handler = handler;
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final void run() {
        final CalibrationFragment fragment = (CalibrationFragment) handler.payload;
        String configText;
        // configText is shared across fragments, so it is read under the fragment's lock.
        synchronized (fragment) {
            configText = CalibrationFragment.configText;
        }
        ArrayList rows = CalibrationFragment.parseCalibrationData(configText, query);
        final TreeNode root = TreeNode.root();
        root.setChildren(rows);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TreeView treeView = new TreeView(root, MainActivity.getInstance(), new FileListAdapter(1));
                fragment.cardView.removeAllViews();
                fragment.cardView.addView(treeView.getView());
            }
        });
    }
}
