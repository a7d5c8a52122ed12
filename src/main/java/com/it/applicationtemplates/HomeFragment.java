/*
 * Sets up two tabs, Titles and Favourites, over a ViewPager whose pages come from Pager. Pager is
 * built on the child fragment manager, so the pages belong to this fragment. A swipe moves the tab
 * highlight through TabLayoutOnPageChangeListener. Choosing a tab moves the pager to that page and
 * tells Pager its data changed.
 */
package com.it.applicationtemplates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.it.applicationtemplates.adapter.Pager;

/**
 * The search box over two tabs: the titles and the favourite stories.
 */
public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private Pager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Titles"));
        tabLayout.addTab(tabLayout.newTab().setText("Favourites"));
        viewPager = view.findViewById(R.id.view_pager);
        // The tabs must be added before this line, because the page count is read from them: two
        // here.
        pager = new Pager(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A swipe selects the tab through the page listener, so it also lands here. setCurrentItem
        // to the page already shown changes nothing, but the refresh below still runs.
        viewPager.setCurrentItem(tab.getPosition());
        // Pager answers POSITION_NONE, so the pages are made again and the favourites reload.
        pager.notifyDataSetChanged();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
