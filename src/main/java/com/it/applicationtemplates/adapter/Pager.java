/*
 * Supplies the pages of a tabbed ViewPager: position 0 builds a TitleFragment and position 1 a
 * FavoriteFragment, while the page count comes from the constructor.
 */
package com.it.applicationtemplates.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.it.applicationtemplates.FavoriteFragment;
import com.it.applicationtemplates.TitleFragment;

public class Pager extends FragmentStatePagerAdapter {

    int tabCount;
    Fragment currentObj;


    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof TitleFragment) {

        } else {

        }
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                return new TitleFragment();
            case 1:
                return new FavoriteFragment();
            default:
                // Only positions 0 and 1 yield a fragment, so tabCount should not exceed two.
                return null;
        }
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // each tab is rebuilt through getItem.
        return POSITION_NONE;
    }


}
