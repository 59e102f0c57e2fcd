/*
 * Fragment that lists saved printouts. onCreateView inflates the layout, shows the loading
 * indicator and builds the printouts path under the app's external files directory, the same path
 * SavePrintoutListener writes to. If that directory exists, it starts a PrintoutWorker in mode 1
 * on a new thread. The worker fills files, printouts and names and appends site groups to
 * resultList. The fields are public so that the worker and the handler objects read and write them
 * directly. The search view's query changes go to MultiTaskHandler 22, and messages to handler go
 * to MessageHandler 4.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.device.update.BootloaderFragment;
import app.dispatch.MultiTaskHandler;
import app.messaging.MessageHandler;
import app.ui.MainThreadPoster;
import files.FileListAdapter;
import me.texy.treeview.TreeNode;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PrintoutsFragment extends Fragment {

  public BootloaderFragment mainPanel = null;

  /**
   * Cleared by the worker before each listing; nothing shown here adds to it.
   */
  public final HashMap entries = new HashMap();

  /**
   * Raw list of PrintoutRecord objects filled by the worker.
   */
  public final ArrayList printouts = new ArrayList();

  /**
   * Lowercase site names, deduplicated by the worker.
   */
  public final ArrayList names = new ArrayList();

  public Context context;

  public FloatingSearchView searchView;

  public ViewGroup container;

  public TreeNode resultList;

  public FileListAdapter adapter;

  public File printoutsDir;

  /**
   * Result of the worker's last directory listing; null if it could not be read.
   */
  public File[] files;

  public final Handler handler;

  public AVLoadingIndicatorView loadingIndicator;

  // shows an opened printout on the main thread (ActionRunnable3 kind 8)
  public final MainThreadPoster printer = new MainThreadPoster();

  public PrintoutsFragment() {
    new ArrayList();
    new ArrayList();
    new ArrayList();
    // Handler(Callback) binds to the Looper of the thread that builds the fragment, so that thread
    // must have one.
    handler = new Handler(new MessageHandler(4, this));
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    View v = inflater.inflate(2131558604, container, false);
    loadingIndicator = (AVLoadingIndicatorView)
        v.findViewById(R.id.loading_indicator);
    loadingIndicator.show();
    this.container = null;
    mainPanel = MainActivity.getInstance().bootloaderFragment;
    context = getContext();
    this.container = (ViewGroup) v.findViewById(R.id.container);
    // A fresh root is made before the worker starts, because the worker appends to it.
    resultList = TreeNode.root();
    File pos = null;
    StringBuilder dir15 = new StringBuilder();
    dir15.append(MainActivity.getInstance().
        externalFilesDir
            .getPath());
    dir15.append("/");
    dir15.append("PA Utility");
    dir15.append("/");
    dir15.append("Printouts");
    pos = new File(
        dir15.toString());
    printoutsDir = pos;
    if (mainPanel.directoryExists(pos.toString())) {
      synchronized (this) {
        new Thread(
            new PrintoutWorker(this,
              pos, 1)).start();
      }
    }
    searchView = v.findViewById(R.id.floating_search_view);
    // -1 as an ARGB colour int is opaque white.
    searchView.setBackgroundColor(-1);
    searchView.setOnQueryChangeListener(
        new MultiTaskHandler(22, this)
    );
    return v;
  }

  @Override
  public final void onViewCreated(final View x, final Bundle y) {
    super.onViewCreated(x, y);
    adapter = new FileListAdapter(1);
  }
}
