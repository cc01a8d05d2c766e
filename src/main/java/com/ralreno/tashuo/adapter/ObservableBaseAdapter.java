/*
 * Keeps a lazily created list of DataSetObservers and passes change and invalidation events to
 * them in registration order. No list exists until the first registration, so notifying before
 * that does nothing.
 */
package com.ralreno.tashuo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class ObservableBaseAdapter implements AdapterContract {
    private List<DataSetObserver> observers;

    @Override
    public View getDropDownItemView(View view, ViewGroup viewGroup) {
        // No drop-down view is provided, so callers get null.
        return null;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    protected void notifyDataSetChanged() {
        if (observers != null) {
            // Observers must not register or unregister from inside a callback, because changing
            // the LinkedList during this loop throws ConcurrentModificationException.
            for (DataSetObserver observer : observers)
                observer.onChanged();
        }
    }

    protected void notifyDataSetInvalidated() {
        if (observers != null) {
            for (DataSetObserver observer : observers)
                observer.onInvalidated();
        }
    }
}
