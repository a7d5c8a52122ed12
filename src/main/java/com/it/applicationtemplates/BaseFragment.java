package com.it.applicationtemplates;

import androidx.fragment.app.Fragment;

/**
 * A screen that decides what to show by whether the network is available.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Each subclass answers this itself; the base class holds no network state.
     */
    public abstract boolean isNetworkAvailable();
}
