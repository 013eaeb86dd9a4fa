package com.lanvatra.wtp.view.wheelview;

/**
 * Told when a wheel settles on another item.
 */
public interface OnWheelChangedListener {
    /**
     * Called only when the index really changes; both values are item indexes, oldValue being the
     * one left.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
