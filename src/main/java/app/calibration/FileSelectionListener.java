/*
 * Turns search-view input into a file reload on ConfigScanFragment: text changes and submitted
 * searches both call onPathSelected, and suggestion clicks do nothing.
 */
package app.calibration;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public final class FileSelectionListener implements FloatingSearchView.OnSearchListener, FloatingSearchView.OnQueryChangeListener {
    public final ConfigScanFragment fab;

    public FileSelectionListener(ConfigScanFragment fab) {
        this.fab = fab;
    }

    // Typing and submitting both filter the list by the query
    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        onPathSelected(newQuery);
    }

    @Override
    public void onSearchAction(String currentQuery) {
        onPathSelected(currentQuery);
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
    }

    /**
     * startLoader receives a two-element list, with the calibration directory's absolute path
     * first and the query second; it runs again on every text change.
     */
    public void onPathSelected(String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MainActivity.getInstance().calibrationDir.getAbsolutePath());
        arrayList.add(str);
        this.fab.startLoader(arrayList);
    }
}
