/*
 * A ViewFlipper that keeps its touch listener to itself and hands it every event in
 * dispatchTouchEvent, before the children handle that event.
 */
package com.dramevel.detectivenotes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/** The icon picker's flipper: its touch listener (the swipe between tabs) sees every touch, also those a grid takes. */
public class SwipeViewFlipper extends ViewFlipper {
    private OnTouchListener swipeListener;

    public SwipeViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Not passed to super, so the standard View listener path never calls it; only
        // dispatchTouchEvent does.
        swipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean swiped = swipeListener != null && swipeListener.onTouch(this, ev);
        // The children still get every event, and it counts as handled if either side took it.
        return super.dispatchTouchEvent(ev) || swiped;
    }
}
