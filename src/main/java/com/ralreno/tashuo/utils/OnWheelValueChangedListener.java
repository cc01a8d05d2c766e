package com.ralreno.tashuo.utils;

import com.ralreno.tashuo.widget.WheelView;

/**
 * Interface 'Wheel value changed' callback
 */
public interface OnWheelValueChangedListener {

    /**
     * Called when the wheel's value changes from oldValue to newValue.
     */
    void onValueChanged(WheelView wheel, int oldValue, int newValue);
}
