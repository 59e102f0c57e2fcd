/*
 * Supplies a ViewPager with one fragment per PagerItemList entry. It reuses a fragment the
 * FragmentManager already holds under the tag "android:switcher:<container id>:<position>", or
 * else creates one from the item's class name and arguments. instantiateItem and destroyItem queue
 * attach, add and detach steps on one shared transaction, opened on first need, and finishUpdate
 * commits it at once and clears it, so the pager calls startUpdate, then the item methods, then
 * finishUpdate. setPrimaryItem keeps menu visibility and the user-visible hint on the current page
 * only, while fragmentRefs tracks pages by position through weak references.
 */
package app.device.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;

import app.pager.PagerItem;
import app.pager.PagerItemList;

public final class FragmentPagerItemAdapter extends PagerAdapter
{
    public final PagerItemList items;
    /**
     * Weak references keyed by page position, so this map never keeps a detached fragment from
     * being collected; its initial capacity is the item count at construction.
     */
    public final SparseArrayCompat fragmentRefs;
    /**
     * Pending transaction shared by all item calls of one update; it is null between finishUpdate
     * and the next attach, add or detach.
     */
    public FragmentTransaction curTransaction = null;
    public Fragment currentPrimaryItem = null;
    public final FragmentManager fragmentManager;
    /**
     * True only while finishUpdate is inside its commit.
     */
    public boolean executingFinish;

    public FragmentPagerItemAdapter(FragmentManager fragmentManager, PagerItemList pagerItemList)
    {
        this.fragmentManager = fragmentManager;
        this.items = pagerItemList;
        this.fragmentRefs = new SparseArrayCompat(pagerItemList.size());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // Drop the weak reference kept for this position
        this.fragmentRefs.remove(position);
        // Detaching rather than removing keeps the fragment in the manager under its tag, so
        // findOrCreateFragment can reattach it when the page comes back.
        Fragment fragment = (Fragment) object;
        if (this.curTransaction == null)
        {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }
        this.curTransaction.detach(fragment);
        // Forgetting a detached primary page makes the next setPrimaryItem treat its fragment as a
        // change and set its flags again.
        if (fragment.equals(this.currentPrimaryItem))
        {
            this.currentPrimaryItem = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container)
    {
        FragmentTransaction transaction = this.curTransaction;
        if (transaction != null)
        {
            // Guards against a nested finishUpdate while the commit runs. The inner call skips the
            // commit and lets the outer call finish it.
            if (!this.executingFinish)
            {
                // Commit the pending transaction right away, allowing state loss
                try
                {
                    this.executingFinish = true;
                    // Allowing state loss, the commit works after state is saved, but the change
                    // may not survive a restore.
                    transaction.commitNowAllowingStateLoss();
                }
                finally
                {
                    this.executingFinish = false;
                }
            }
            // Cleared in both branches, so a nested call also drops the reference and the next
            // item call opens a fresh transaction.
            this.curTransaction = null;
        }
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        PagerItemList pagerItemList = this.items;
        return pagerItemList.get(position).title;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = findOrCreateFragment(container, position);
        this.fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment) object;
        // Identity check, so a repeated call for the page that is already primary only refreshes
        // its reference.
        if (fragment != this.currentPrimaryItem)
        {
            Fragment previousItem = this.currentPrimaryItem;
            if (previousItem != null)
            {
                previousItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            this.currentPrimaryItem = fragment;
        }
        // The reference for the primary page is refreshed with the fragment the pager passed in,
        // which already equals currentPrimaryItem, so the visibility flags set above stay.
        this.fragmentRefs.put(position, new WeakReference<>(fragment));
    }

    @Override
    public final void startUpdate(ViewGroup container)
    {
        // -1 is View.NO_ID. The container id is both the target for added fragments and part of
        // every tag, so a pager without an id could not find its fragments again.
        if (container.getId() == -1)
        {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public final Fragment findOrCreateFragment(ViewGroup container, int position)
    {
        if (this.curTransaction == null)
        {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }
        // Tag example: container id 7 and position 2 give "android:switcher:7:2", so the same page
        // of the same pager always maps to the same fragment.
        long itemId = position;
        Fragment fragment = this.fragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + itemId);
        if (fragment != null)
        {
            // Re-attach the fragment the manager already holds
            this.curTransaction.attach(fragment);
        } else
        {
            PagerItemList pagerItemList = this.items;
            PagerItem pagerItem = pagerItemList.get(position);
            Context context = pagerItemList.context;
            Bundle bundle = pagerItem.args;
            // Written into the item's own Bundle before instantiation, so the created fragment can
            // read its index from its arguments under "FragmentPagerItem:Position".
            bundle.putInt("FragmentPagerItem:Position", position);
            fragment = Fragment.instantiate(context, pagerItem.className, bundle);
            this.curTransaction.add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + itemId);
        }
        // A page that is not current starts with its menu and hint off; setPrimaryItem turns them
        // on once the pager makes it current.
        if (fragment != this.currentPrimaryItem)
        {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }
}
