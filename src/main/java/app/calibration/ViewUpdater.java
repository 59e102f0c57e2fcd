/*
 * Runs one UI step for a ConfigSyncTask against the task's owner ConfigScanFragment, chosen by the
 * int given at construction. Selector 0 fades the loading indicator in, and selector 1 shows or
 * hides the empty overlay depending on whether the owner's file list has items. Selector 2 puts a
 * tree adapter over the owner's dataLoader onto the recycler view, and any other value fades the
 * indicator out. Each branch touches views, so the runnable has to run on the main thread.
 */
package app.calibration;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import me.texy.treeview.adapter.TreeViewAdapter;
import files.FileListAdapter;

public final class ViewUpdater implements Runnable {
    public final int calCon;
    public final ConfigSyncTask fileRenameFragment;

    public ViewUpdater(ConfigSyncTask task, int i) {
        this.calCon = i;
        this.fileRenameFragment = task;
    }

    @Override
    public final void run() {
        switch (this.calCon) {
            case 0: {
                // A null indicator makes this branch do nothing; otherwise the fade-in starts
                // before the view is made visible and shown.
                AVLoadingIndicatorView indicator = this.fileRenameFragment.owner.loadingIndicator;
                if (indicator != null) {
                    indicator.startAnimation(AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_in));
                    indicator.setVisibility(View.VISIBLE);
                    this.fileRenameFragment.owner.loadingIndicator.show();
                }
                return;
            }
            case 1:
                try {
                    ArrayList fileList = this.fileRenameFragment.owner.fileList;
                    ConfigScanFragment owner = this.fileRenameFragment.owner;
                    // A non-empty list hides the overlay, and a null or empty list shows it. When
                    // there is no overlay view, message 44 goes to the handler of MainActivity's
                    // configScanFragment instead, carrying View.GONE (8) or View.VISIBLE (0).
                    if (fileList != null && fileList.size() > 0) {
                        View view = owner.overlay;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        } else {
                            MainActivity.getInstance().configScanFragment.getHandler().obtainMessage(44, Integer.valueOf(8)).sendToTarget();
                        }
                    } else {
                        View view2 = owner.overlay;
                        if (view2 != null) {
                            view2.setVisibility(View.VISIBLE);
                        } else {
                            MainActivity.getInstance().configScanFragment.getHandler().obtainMessage(44, Integer.valueOf(0)).sendToTarget();
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                try {
                    if (MainActivity.getInstance() != null) {
                        // The adapter is built from the owner's dataLoader, but the view it goes
                        // into is found through MainActivity's configScanFragment, and only while
                        // that fragment is visible.
                        TreeViewAdapter arViewModel = new TreeViewAdapter(MainActivity.getInstance(), this.fileRenameFragment.owner.dataLoader, new FileListAdapter(2));
                        ConfigScanFragment fab = MainActivity.getInstance().configScanFragment;
                        if (fab != null && fab.isVisible()) {
                            OmegaRecyclerView rViewHolder;
                            synchronized (fab) {
                                rViewHolder = fab.recyclerView;
                            }
                            // The recycler view is looked up by id on first use and cached in
                            // fab.recyclerView; every read and write of that field holds fab's
                            // lock.
                            if (rViewHolder == null) {
                                OmegaRecyclerView rViewHolder2 = (OmegaRecyclerView) fab.requireView().findViewById(2131362827);
                                synchronized (fab) {
                                    fab.recyclerView = rViewHolder2;
                                }
                            }
                            OmegaRecyclerView rViewHolder3;
                            synchronized (fab) {
                                rViewHolder3 = fab.recyclerView;
                            }
                            synchronized (arViewModel) {
                                rViewHolder3.setAdapter(arViewModel);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return;
            // The mirror of selector 0: the fade-out starts, then the indicator is hidden.
            default: {
                AVLoadingIndicatorView indicator = this.fileRenameFragment.owner.loadingIndicator;
                if (indicator != null) {
                    indicator.startAnimation(AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out));
                    indicator.setVisibility(View.GONE);
                    this.fileRenameFragment.owner.loadingIndicator.hide();
                }
                return;
            }
        }
    }
}
