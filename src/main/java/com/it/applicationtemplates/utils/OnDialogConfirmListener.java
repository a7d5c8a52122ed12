/*
 * Callback that reports which of a dialog's two answers was chosen.
 */
package com.it.applicationtemplates.utils;

public interface OnDialogConfirmListener {
    public void onYes();
    public void onNo();
}
