/*
 * Supplies wheel item text from a fixed array. An in-range index gives the element itself when it
 * is a CharSequence and its toString() otherwise, an out-of-range index gives null, and the count
 * is the array length.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;

/**
 * Wheel adapter backed by an array of items.
 */
public class ObjectArrayAdapter<T> extends AbstractWheelAdapter {

    private T[] items;

    public ObjectArrayAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
