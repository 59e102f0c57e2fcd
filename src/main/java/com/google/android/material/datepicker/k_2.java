package com.google.android.material.datepicker;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The date picker's calendar (Material MaterialCalendar, R8-renamed): B is the frame of its day
 * grid, shown instead of the year list.
 */
public class k_2 extends Fragment {
    public View B;
}
