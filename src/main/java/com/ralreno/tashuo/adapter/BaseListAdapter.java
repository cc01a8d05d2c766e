/*
 * Adapts a list of items for a list view and puts in one placeholder row when the list is null or
 * empty. The empty flag is set by the constructors and by setItems, and getCount, getItem and
 * getItemViewType all read it. A subclass builds rows in getView, using view type 0 for the
 * placeholder and 1 for real items.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.os.Handler;
import android.widget.ArrayAdapter;

import java.util.List;

public class BaseListAdapter<T> extends ArrayAdapter<T> implements ViewTypeProvider
{
    /**
     * True while there is nothing to show; it keeps getCount at 1 so the placeholder row appears.
     */
    protected boolean empty;

    protected Context context;
    protected List<T> items;
    protected Handler handler;

    public BaseListAdapter(Context context, List<T> items)
    {
        super(context, 0, items);

        this.context = context;
        this.items = items;
        if (this.items == null || this.items.isEmpty())
        {
            empty = true;
        }
    }

    public BaseListAdapter(Context context, List<T> items, Handler handler)
    {
        super(context, 0, items);

        this.context = context;
        this.items = items;
        this.handler = handler;
        if (this.items == null || this.items.isEmpty())
        {
            empty = true;
        }
    }

    public void setItems(List<T> items)
    {
        this.items = items;
        empty = this.items == null || this.items.isEmpty();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        if (this.empty)
        {
            return 1;
        }
        // This is reached only if the list became null or empty after empty was last computed,
        // such as when a caller cleared it without calling setItems.
        if (this.items == null || this.items.isEmpty())
        {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public T getItem(int position)
    {
        if (this.empty)
            return null;

        return this.items.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (this.empty)
            return 0;

        return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
}
