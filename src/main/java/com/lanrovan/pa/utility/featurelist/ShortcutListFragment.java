package com.lanrovan.pa.utility.featurelist;

import android.app.Dialog;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.device.MainFragment;
import app.listener.DialogRunnable;
import app.listener.LanguageItem;

/**
 * The device's shortcut (feature) list, shared through static fields. ActionRunnable 0 fills it
 * from the feature string, the main screen's action button opens it in shortcutDialog.
 */
public final class ShortcutListFragment {
    // One item per shortcut; shortcutHeaders holds the positions where a section starts.
    public static ArrayList<LanguageItem> shortcutItems = new ArrayList<>();
    public static ArrayList<Integer> shortcutHeaders = new ArrayList<>();
    // Language key to name, from the "Language" entries of the feature string.
    public static HashMap<String, String> languageMap = new HashMap<>();
    public static HashMap<String, Boolean> featureMap = new HashMap<>();
    public static HashMap shortcutMap = new HashMap();
    public static ArrayList notMessages = new ArrayList();
    public static ArrayList queuedMessages = new ArrayList();
    public static Dialog shortcutDialog;

    /**
     * On the main screen, enables its action button when shortcuts are known and disables it
     * otherwise.
     */
    public static void refresh() {
        MainActivity activity = MainActivity.getInstance();
        MainFragment mainScreen = activity.mainScreen;
        if (MainActivity.currentScreenClass == MainFragment.class && mainScreen != null) {
            boolean available = shortcutItems != null && shortcutItems.size() > 0;
            activity.runOnUiThread(new DialogRunnable(mainScreen, available, 2));
        }
    }
}
