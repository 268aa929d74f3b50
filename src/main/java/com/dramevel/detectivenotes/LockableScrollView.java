/*
 * A ScrollView with an on/off switch: while scrollingEnabled is false, both touch hooks return
 * false, so the view neither takes touches from its children nor scrolls.
 */
package com.dramevel.detectivenotes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView whose scrolling can be switched off, as while the quick picker is open. */
public class LockableScrollView extends ScrollView {
    /**
     * Starts true, so the view scrolls normally until setScrollingEnabled(false).
     */
    private boolean scrollingEnabled = true;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while locked the superclass never sees the event and keeps no
        // drag state from it.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
