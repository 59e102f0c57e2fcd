package app.pager;

import android.os.Bundle;

/**
 * One page of the Application Programmer pager: its tab title, the fragment class to build and
 * that fragment's arguments.
 */
public final class PagerItem {
    public final CharSequence title;
    public final String className;
    public final Bundle args;

    public PagerItem(CharSequence title, String className, Bundle args) {
        this.title = title;
        this.className = className;
        this.args = args;
    }
}
