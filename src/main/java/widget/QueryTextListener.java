package widget;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * A search box listener: every change of the query text is a search for the new text.
 */
public interface QueryTextListener extends FloatingSearchView.OnQueryChangeListener {
    void onSearchQuery(String query);

    @Override
    default void onSearchTextChanged(String oldQuery, String newQuery) {
        onSearchQuery(newQuery);
    }
}
