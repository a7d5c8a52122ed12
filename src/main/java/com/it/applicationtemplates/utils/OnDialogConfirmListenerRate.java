/*
 * Dialog callback with yes, no and a third rate-us answer.
 */
package com.it.applicationtemplates.utils;

public interface OnDialogConfirmListenerRate {
    public void onYes();

    public void onNo();
    public void onRateUs();
}
