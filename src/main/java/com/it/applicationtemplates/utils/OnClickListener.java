package com.it.applicationtemplates.utils;

import android.view.View;

/**
 * A click listener that reports its row position and a tag naming the tapped part.
 */
public class OnClickListener implements View.OnClickListener {
    private int position;
    private OnClickCallback onClickCallback;
    private String from;

    /**
     * The position is fixed when the listener is made, so a view reused for another row needs a
     * new listener.
     */
    public OnClickListener(int position, OnClickCallback onClickCallback, String from) {
        this.position = position;
        this.onClickCallback = onClickCallback;
        this.from = from;
    }

    @Override
    public void onClick(View v) {
        // The callback is called on every click with no null check.
        onClickCallback.onClicked(v, position, from);
    }

    public interface OnClickCallback {
        void onClicked(View v, int pos, String from);
    }
}
