/*
 * Callbacks for when a WheelView starts scrolling and when that scrolling finishes.
 */
package com.ralreno.tashuo.utils;

import com.ralreno.tashuo.widget.WheelView;

/**
 * Interface 'Wheel scrolled' callback
 */
public interface OnWheelScrollingListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

}
