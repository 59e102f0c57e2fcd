/*
 * Runnable whose mode picks one UI change for the scan fragment owned by a ConfigSyncTask. Mode 0
 * fades the loading indicator in, 1 shows or hides the empty-state overlay, 2 attaches a new tree
 * adapter to the file list, and any other value fades the indicator out. Modes 1 and 2 print and
 * swallow NullPointerExceptions.
 */
package app.calibration;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import files.FileListAdapter;
import me.texy.treeview.adapter.TreeViewAdapter;

public final class UiTask implements Runnable {
    public final int mode;
    public final ConfigSyncTask owner;

    public UiTask(ConfigSyncTask task, int mode) {
        this.mode = mode;
        this.owner = task;
    }

    @Override
    public final void run() {
        TreeViewAdapter holder;
        switch (this.mode) {
            case 0:
                ConfigSyncTask showTask = this.owner;
                AVLoadingIndicatorView showIndicator = showTask.owner.loadingIndicator;
                if (showIndicator != null) {
                    showIndicator.startAnimation(AnimationUtils.loadAnimation(showIndicator.getContext(), android.R.anim.fade_in));
                    // 0 is View.VISIBLE; show() is called as well as setting the visibility.
                    showIndicator.setVisibility(0);
                    showTask.owner.loadingIndicator.show();
                }
                break;
            case 1:
                ConfigSyncTask overlayTask = this.owner;

                try {
                    ArrayList files = overlayTask.owner.fileList;
                    ConfigScanFragment fragment = overlayTask.owner;

                    try {
                        // A non-null, non-empty list hides the overlay (8, View.GONE), and a null
                        // or empty list shows it (0). For example, three files hide it and none
                        // shows it.
                        if (files != null && files.size() > 0) {
                            if (fragment.overlay != null) {
                                fragment.overlay.setVisibility(8);
                            } else {
                                // With no overlay view, the visibility value is sent as the
                                // message object, with what 44, to the handler of the activity's
                                // registered scan fragment.
                                MainActivity.getInstance().configScanFragment.getHandler().obtainMessage(44, 8).sendToTarget();
                            }
                            break;
                        }

                        if (fragment.overlay != null) {
                            fragment.overlay.setVisibility(0);
                        } else {
                            MainActivity.getInstance().configScanFragment.getHandler().obtainMessage(44, 0).sendToTarget();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (MainActivity.getInstance() != null) {
                        // The adapter is built from this task's fragment tree but attached to the
                        // activity's configScanFragment, and only when that fragment is visible.
                        holder = new TreeViewAdapter(MainActivity.getInstance(), this.owner.owner.dataLoader, new FileListAdapter(2));
                        ConfigScanFragment scanFragment = MainActivity.getInstance().configScanFragment;
                        if (scanFragment != null && scanFragment.isVisible()) {
                            OmegaRecyclerView recycler;
                            synchronized(scanFragment) {
                                recycler = scanFragment.recyclerView;
                            }

                            // A null recyclerView field is filled from the view hierarchy and
                            // cached under the fragment's lock before use.
                            if (recycler == null) {
                                View found = scanFragment.requireView().findViewById(2131362827);
                                recycler = (OmegaRecyclerView)found;
                                synchronized(scanFragment) {
                                    scanFragment.recyclerView = recycler;
                                }
                            }

                            synchronized(scanFragment) {
                                recycler = scanFragment.recyclerView;
                            }

                            synchronized(holder) {
                                recycler.setAdapter(holder);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            default:
                ConfigSyncTask hideTask = this.owner;
                AVLoadingIndicatorView hideIndicator = hideTask.owner.loadingIndicator;
                if (hideIndicator != null) {
                    hideIndicator.startAnimation(AnimationUtils.loadAnimation(hideIndicator.getContext(), android.R.anim.fade_out));
                    // 8 hides the indicator as View.GONE right after the fade-out animation
                    // starts.
                    hideIndicator.setVisibility(8);
                    hideTask.owner.loadingIndicator.hide();
                }
        }

    }
}
