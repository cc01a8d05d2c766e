/*
 * A TextView subclass with only the XML-inflation constructor, so it behaves exactly as a TextView
 * does.
 */
package com.ralreno.tashuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 当作图标按钮用的TextView
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
