package app.pager;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pages of a FragmentPagerItemAdapter, with the context their fragments are built in.
 */
public final class PagerItemList extends ArrayList<PagerItem> {
    public final Context context;

    public PagerItemList(Context context) {
        this.context = context;
    }
}
