/*
 * Callback contract for page scroll progress, page selection and scroll-state changes.
 */
package app.pager;

public interface PageChangeListener {
    void onPageScrolled(float positionOffset, int positionOffsetPixels, int position);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
