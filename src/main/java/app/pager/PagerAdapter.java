/*
 * Abstract page source in which subclasses give the count, create and destroy page objects, and
 * match views to them. notifyDataSetChanged tells the single observer field first, then every
 * observer registered on observable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup viewGroup, int i);

    public abstract boolean isViewFromObject(View view, Object obj);

    public void update() {}

    public void finishUpdate(ViewGroup viewGroup) {}

    public int getItemPosition(Object obj) {
        return -1;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {}

    public abstract void destroyItem(ViewGroup viewGroup, int position, Object obj);

    public final void notifyDataSetChanged() {
        // Reads observer once under the adapter's lock so that the null check and the call use the
        // same reference; observable is notified after the lock is released.
        synchronized (this) {
            DataSetObserver dataSetObserver = observer;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        observable.notifyChanged();
    }
}
