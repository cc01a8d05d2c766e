/*
 * Declares what an adapter provides: a view for each row and for the drop-down, registration of
 * data-change observers, and the item count.
 */
package com.ralreno.tashuo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface AdapterContract {
    View getItemView(int position, View convertView, ViewGroup parent);
    View getDropDownItemView(View convertView, ViewGroup parent);
    void registerObserver(DataSetObserver observer);
    void unregisterObserver(DataSetObserver observer);
    int getItemCount();
}
