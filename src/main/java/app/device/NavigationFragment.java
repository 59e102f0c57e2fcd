/*
 * Hosts the side menu and provides the static navigation used across the app. loadFragment swaps a
 * fragment into the activity's container and records it in shared static state: fragmentHistory,
 * MainActivity.currentFragment and currentScreenClass. It then posts message 104 and sets the
 * toolbar title. TerminalFragment and MainFragment act as root screens: loading one empties the
 * back stack and the history. Other screens are pushed onto the back stack. The fragment view
 * builds a five-item menu list and wires the close and stop-recording buttons.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calibration.ConfigScanFragment;
import app.device.update.BootloaderFragment;
import app.dispatch.MultiTaskHandler;
import ui.IconMenu;
import app.menu.ViewHolderView;
import app.logging.AppLogger;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.ScreenRecordingFragment;

import java.util.ArrayList;

public class NavigationFragment extends Fragment {
    /**
     * Set from the main activity on every loadFragment call and then used to start that call's
     * transaction.
     */
    public static FragmentManager fragmentManager;
    public RecyclerView recyclerView;
    public MenuAdapter adapter;
    public ScreenRecordingFragment screenRecordingFragment;
    /**
     * Fragments in load order since the last root screen; a request for the class already shown
     * never reaches it.
     */
    public static ArrayList fragmentHistory = new ArrayList();

    /**
     * Posts loadFragment to the main activity's UI thread, so it is usable from any thread.
     */
    public static void showFragmentOnUiThread(final Fragment fragment) {
        final Fragment finalFragment = fragment;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFragment(finalFragment);
            }
        });
    }

    /**
     * Matches exact classes only, so a subclass or any unlisted screen leaves the title unchanged.
     */
    public static void updateTitle(Fragment fragment) {
        if (fragment.getClass() == TerminalFragment.class) {
            MainActivity.getInstance().setToolbarTitle("RTU Emulator");
        } else if (fragment.getClass() == PrintoutsFragment.class) {
            MainActivity.getInstance().setToolbarTitle("RTU Printout Viewer");
        } else if (fragment.getClass() == MainFragment.class) {
            MainActivity.getInstance().setToolbarTitle("RTU MKII Emulator");
        } else if (fragment.getClass() == BootloaderFragment.class) {
            MainActivity.getInstance().setToolbarTitle("Application Programmer");
        } else if (fragment.getClass() == ConfigScanFragment.class) {
            MainActivity.getInstance().setToolbarTitle("Configuration Data");
        }
    }

    /**
     * Any IllegalStateException or NullPointerException along the way is printed and swallowed,
     * and the steps after it are skipped. For example, a failed commit leaves the history and
     * current-screen fields unchanged.
     */
    public static void loadFragment(Fragment fragment) {
        try {
            MainActivity mainActivity = MainActivity.getInstance();
            fragmentManager = mainActivity.getSupportFragmentManager();
            // The same id is used for the lookup and for replace, so this compares against what
            // the container currently shows. Loading that class again returns early, without
            // changing the title or history.
            Fragment fra = fragmentManager.findFragmentById(2131362065);
            if (fra != null && fra.getClass().equals(fragment.getClass())) {
                AppLogger.log("loadFragment", "Trying to load the same fragment.");
                return;
            }

            String fragmentName = fragment.getClass().getSimpleName();
            // Only names containing "RTU" are saved to preferences; other screens leave the saved
            // name as it was.
            if (fragmentName.contains("RTU")) {
                BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                BluetoothHelper.setPref("lanrovan.SAVEDPREVIOUSFFRAGMENTNAME", fragmentName);
            }
            FragmentManager fragmentManager = NavigationFragment.fragmentManager;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            String tag = fragment.getClass().getSimpleName();
            // Popping immediately in a loop empties the whole back stack before the replace, so
            // Back cannot return to an earlier screen from a root.
            if (fragment.getClass() == TerminalFragment.class || fragment.getClass() == MainFragment.class) {
                // Pop every entry off the back stack before replacing the root screen
                while (true) {
                    int count = fragmentManager.getBackStackEntryCount();
                    if (count <= 0)
                        break;
                    fragmentManager.popBackStackImmediate();
                }
                fragmentHistory.clear();
                // A fresh list is assigned after clearing, so any code still holding the old list
                // keeps an empty one.
                fragmentHistory = new ArrayList();
                fragmentTransaction.replace(2131362065, fragment, tag);
            } else {
                // Pushing under the class name lets Back return to the screen that was replaced.
                fragmentTransaction.addToBackStack(fragment.getClass().toString());
                fragmentTransaction.replace(2131362065, fragment, tag);
            }
            fragmentTransaction.commit();
            if (MainActivity.currentScreenClass == MainFragment.class && fragment.getClass().getName().contains("ApplicationProgrammer")) {
                MainActivity.getInstance().getClass();
            } else if (MainActivity.currentScreenClass == BootloaderFragment.class && fragment.getClass().getName().contains("RTUIIEmulator")) {
                MainActivity.getInstance().getClass();
            }
            // These run after commit, so the recorded current screen is the new fragment even
            // though the transaction may not have executed yet.
            fragmentHistory.add(fragment);
            MainActivity.currentFragment = fragment;
            MainActivity.currentScreenClass = fragment.getClass();
            MainActivity.uiHandler.obtainMessage(104).sendToTarget();
            updateTitle(fragment);
        } catch (IllegalStateException | NullPointerException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navigation_layout, container, false);
        ImageView closeButton = rootView.findViewById(R.id.menu_close_X);
        // The same listener class serves both buttons, told apart by the second argument: 0 for
        // close, 1 for stop recording.
        closeButton.setOnClickListener(new ActionClickListener(this, 0));
        // The recording fragment is looked up among this fragment's children; if the layout has
        // none, the field is null.
        screenRecordingFragment = (ScreenRecordingFragment) getChildFragmentManager().findFragmentById(R.id.screenRecordingFragment);
        Button stopRecordingButton = rootView.findViewById(R.id.stop_recording);
        stopRecordingButton.setOnClickListener(new ActionClickListener(this, 1));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        MenuAdapter menuAdapter = new MenuAdapter();
        // The count must be set before IconMenu is built, because its constructor reads it.
        menuAdapter.itemCount = 5;
        menuAdapter.context = context;
        // The icon list is static, so each new view replaces the previous one.
        MenuAdapter.imageList = new MultiTaskHandler(new IconMenu(menuAdapter.itemCount));
        adapter = menuAdapter;
        recyclerView = view.findViewById(R.id.menu_items_list);
        recyclerView.setAdapter(adapter);

        getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The listener wraps the whole root view, and notifyDataSetChanged makes the list draw its
        // items with it in place.
        adapter.clickListener = new ViewHolderView(view);
        adapter.notifyDataSetChanged();
    }
}
