package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */

public abstract class AbstractWheelAdapter extends ObservableBaseAdapter {
    /** Default text resource */
    public static final int TEXT_VIEW_RESOURCE = -1;

    /** No resource constant */
    protected static final int EMPTY_RESOURCE = 0;

    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    /** Default highlight text color */
    public static final int DEFAULT_HIGHLIGHT_COLOR = 0xFF700070;

    /** Default text size */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /** Text color */
    private int textColor = DEFAULT_TEXT_COLOR;

    /** Text size */
    private int textSize = DEFAULT_TEXT_SIZE;

    /** field item resource */
    protected int itemResource;
    /** item text resource */
    protected int itemTextResource;
    /** empty resource */
    protected int emptyItemResource;
    /** inflater */
    protected LayoutInflater inflater;
    /** context */
    protected Context context;

    /**
     * Constructor
     *
     * @param context
     *            the current context
     */
    protected AbstractWheelAdapter(Context context) {
        // Defaults to TEXT_VIEW_RESOURCE (-1), so items are bare TextViews built in code and
        // styled by configureTextView.
        this(context, TEXT_VIEW_RESOURCE);
    }

    /**
     * Constructor
     *
     * @param context
     *            the current context
     * @param itemResource
     *            the resource ID for a layout file containing a TextView to use when instantiating
     *            views
     */
    protected AbstractWheelAdapter(Context context, int itemResource) {
        // With EMPTY_RESOURCE as the text resource, the item view itself must be the TextView.
        this(context, itemResource, EMPTY_RESOURCE);
    }

    /**
     * Constructor
     *
     * @param context
     *            the current context
     * @param itemResource
     *            the resource ID for a layout file containing a TextView to use when instantiating
     *            views
     * @param itemTextResource
     *            the resource ID for a text view in the item layout
     */
    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;

        // emptyItemResource is not set by any constructor and stays 0, equal to EMPTY_RESOURCE. By
        // default createItemView then builds no empty item view.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gets text color
     *
     * @return the text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets text color
     *
     * @param textColor
     *            the text color to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Gets text size
     *
     * @return the text size
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Sets text size
     *
     * @param textSize
     *            the text size to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Gets resource Id for item view
     *
     * @return the item resource Id
     */
    public int getItemResource() {
        return itemResource;
    }

    /**
     * Sets resource Id for item view
     * @param itemResource
     *            the resource Id to set
     */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /**
     * Gets resource Id for text view in item layout
     *
     * @return the item text resource Id
     */
    public int getItemTextResource() {
        return itemTextResource;
    }

    /**
     * Sets resource Id for text view in item layout
     *
     * @param itemTextResource
     *            the item text resource Id to set
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * Gets resource Id for empty item view
     *
     * @return the empty item resource Id
     */
    public int getEmptyItemResource() {
        return emptyItemResource;
    }

    /**
     * Sets resource Id for empty item view
     *
     * @param emptyItemResource
     *            the empty item resource Id to set
     */
    public void setEmptyItemResource(int emptyItemResource) {
        this.emptyItemResource = emptyItemResource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        View view = null;

        // An index outside 0..getItemCount()-1 returns null instead of a view.
        if (index >= 0 && index < getItemCount()) {
            if (cachedView == null) {
                cachedView = createItemView(itemResource, parent);
            }

            TextView textView = findTextView(cachedView, itemTextResource);
            if (textView != null) {
                CharSequence itemText = getItemText(index);

                textView.setText(itemText != null ? itemText : "");
                // Only views built in code get the default styling. Inflated layouts keep the text
                // appearance from their XML.
                if (itemResource == TEXT_VIEW_RESOURCE) {
                    configureTextView(textView);
                }
            }

            view = cachedView;
        }

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownItemView(View cachedView, ViewGroup parent) {
        if (cachedView == null) {
            cachedView = createItemView(emptyItemResource, parent);
        }

        // Mirrors the item rule. The instanceof check also covers a null view, since
        // createItemView returns null for EMPTY_RESOURCE.
        if (emptyItemResource == TEXT_VIEW_RESOURCE && cachedView instanceof TextView) {
            configureTextView((TextView) cachedView);
        }

        return cachedView;
    }

    /**
     * Configures text view on TEXT_VIEW_RESOURCE
     *
     * @param view the text view to configure
     */
    protected void configureTextView(TextView view) {
        // setTextSize(int) is taken in scaled pixels, so DEFAULT_TEXT_SIZE 18 gives 18sp. Text is
        // one line and cut with an ellipsis at the end.
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setLines(1);
    }

    /**
     * Loads a text view from view
     *
     * @param view the view to be loaded
     * @param textResource the text resource Id in the view
     * @return the loaded text view
     */
    private TextView findTextView(View view, int textResource) {
        TextView text = null;

        try {
            // With no text resource the view itself must be a TextView. A non-TextView yields
            // null, and the caller then skips setting text.
            if (textResource == EMPTY_RESOURCE && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != EMPTY_RESOURCE) {
                // If the found view is not a TextView, the ClassCastException is rethrown below as
                // IllegalStateException.
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return text;
    }

    /**
     * Creates a view from resource
     *
     * @param resource the resource Id
     * @param parent the parent view
     * @return the created view
     */
    private View createItemView(int resource, ViewGroup parent) {
        View view = null;

        // -1 builds a bare TextView, 0 returns null, and any other value is inflated as a layout
        // without attaching it to parent.
        switch (resource) {
        case TEXT_VIEW_RESOURCE:
            view = new TextView(context);
            break;

        case EMPTY_RESOURCE:
            break;

        default:
            view = inflater.inflate(resource, parent, false);
        }

        return view;
    }

    /**
     * Returns text for a specified Wheel adapter item
     *
     * @param index the item Index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);
}
