/*
 * A ListView subclass with only the XML-inflation constructor; it behaves exactly as a ListView
 * does.
 */
package com.ralreno.tashuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshLayout里的列表
 */
public class PullListView extends ListView {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
