/*
 * Base list adapter that keeps a context, a list of items and a LayoutInflater, and passes getView
 * on to the subclass's getItemView. Every method that changes the list calls notifyDataSetChanged
 * so that an attached list view redraws.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 *
 * @param <E> 数据集
 */
public abstract class ObjectListAdapter<E> extends BaseAdapter {

    public Context context;
    public List<E> items;
    public LayoutInflater inflater;

    public List<E> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here as
     * well.
     */
    public void setItems(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(E item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<E> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    public ObjectListAdapter(Context context, List<E> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot rather than an item and shifts when items are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Returns for a null or empty s; otherwise it posts a UiRunnable for this adapter to the UI
     * thread, which requires context to be an Activity. The text itself is not passed on.
     */
    public void postIfNotEmpty(String s) {
        if (TextUtils.isEmpty(s))
            return;
        ((Activity) context).runOnUiThread(new UiRunnable(this));
    }

    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);

    }
}
