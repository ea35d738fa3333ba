/*
 * Gesture listener that logs some taps and keeps every default SimpleOnGestureListener result.
 * Only onDoubleTap, onDown and onSingleTapUp add anything, which is a debug log; the other
 * overrides just call super.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public boolean onContextClick(MotionEvent motionEvent) {
        return super.onContextClick(motionEvent);
    }

    /**
     * Logs once per detected double tap; the return value stays the default.
     */
    public boolean onDoubleTap(MotionEvent motionEvent) {
        AppUtils.instance.logDebug("onDoubleTap", "onDoubleTap");
        return super.onDoubleTap(motionEvent);
    }

    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return super.onDoubleTapEvent(motionEvent);
    }

    /**
     * Logs under the SingleTab tag on every finger down, so one tap produces both this log and the
     * onSingleTapUp log under the same tag.
     */
    public boolean onDown(MotionEvent motionEvent) {
        AppUtils.instance.logDebug("SingleTab", "SingleTab");
        return super.onDown(motionEvent);
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
    }

    public void onShowPress(MotionEvent motionEvent) {
        super.onShowPress(motionEvent);
    }

    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return super.onSingleTapConfirmed(motionEvent);
    }

    /**
     * Fires when the finger lifts, before a double tap is ruled out, so the first tap of a double
     * tap also logs here.
     */
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        AppUtils.instance.logDebug("SingleTab", "SingleTab");
        return super.onSingleTapUp(motionEvent);
    }
}
