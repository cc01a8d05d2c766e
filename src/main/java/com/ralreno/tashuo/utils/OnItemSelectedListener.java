/*
 * Single-method callback that reports a selection by its integer index.
 */
package com.ralreno.tashuo.utils;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
