package com.ralreno.tashuo.utils;

import com.ralreno.tashuo.widget.WheelView;

/**
 * Interface 'Wheel item clicked' callback
 */
public interface OnWheelItemClickListener {

    /**
     * Called with the index of the item clicked on this wheel.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
