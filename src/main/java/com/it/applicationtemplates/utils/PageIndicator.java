/*
 * Contract for an indicator tied to a ViewPager: it binds to a pager, optionally at a starting
 * page, receives page changes, accepts an extra listener, and refreshes on notifyDataSetChanged.
 */
package com.it.applicationtemplates.utils;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
