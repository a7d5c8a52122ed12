/*
 * Callback that lets a component handle a back press itself.
 */
package com.it.applicationtemplates.utils;

public interface OnBackPressedListener {

    public void onBackPressed();
}
