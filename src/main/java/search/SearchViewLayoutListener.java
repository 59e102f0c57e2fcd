/*
 * For any kind except 0, lines the search view's suggestion drop-down up with its edit frame after
 * each layout change, reading every size again from the current views.
 */
package search;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import app.widget.LayoutDirectionHelper;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public SearchViewLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                ((BottomAppBar.Behavior) this.target).getClass();
                throw null;
            default:
                SearchView searchView = (SearchView) this.target;
                View anchorView = searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
                // A width of 0 or 1 makes no change to the drop-down.
                if (anchorView.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.findViewById(androidx.appcompat.R.id.search_plate).getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = LayoutDirectionHelper.isLayoutRtl(searchView);
                    // Only when the view is iconified by default is the sum of two dimension
                    // resources subtracted from the offset and added to the width.
                    int dimensionPixelSize = searchView.isIconfiedByDefault() ? resources.getDimensionPixelSize(2131165885) + resources.getDimensionPixelSize(2131165886) : 0;
                    AutoCompleteTextView autoCompleteTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // In right-to-left layout only the background's left padding sets the offset.
                    // For example, left-to-right with plate padding 16, background padding 8 on
                    // each side and no extra gives an offset of 8 and, for a 300-pixel frame, a
                    // width of 300.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + dimensionPixelSize));
                    autoCompleteTextView.setDropDownWidth((anchorView.getWidth() + rect.left + rect.right + dimensionPixelSize) - paddingLeft);
                    return;
                }
                return;
        }
    }
}
