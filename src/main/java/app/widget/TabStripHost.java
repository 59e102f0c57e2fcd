package app.widget;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A tab bar: the strip holding one view per tab, and the pager its tabs switch.
 */
public class TabStripHost {
    public ViewGroup tabStrip;
    public ViewPager viewPager;
}
