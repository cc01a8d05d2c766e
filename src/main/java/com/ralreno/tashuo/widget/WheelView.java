/*
 * A vertical LinearLayout rebuilt as five fixed-height rows around the current index, taken from
 * an AdapterContract, with lines drawn around the middle row. Drags change the index by whole
 * rows. setCurrentItem clamps the index, rebuilds the rows and then notifies listeners.
 * setViewAdapter and data changes rebuild the rows without notifying anyone.
 */
package com.ralreno.tashuo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.tashuo.adapter.AdapterContract;
import com.ralreno.tashuo.utils.OnWheelValueChangedListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：竖排显示当前项和上下各两项，中间一行为选中项。上下拖动每过一行高度换一项。
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private AdapterContract viewAdapter;
    private int currentItem = 0;
    private final List<OnWheelValueChangedListener> changingListeners = new LinkedList<>();
    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private float lastY;

    /**
     * Rebuilds the rows when the adapter's data changes, leaving currentItem as it was.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(AdapterContract adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterObserver(dataObserver);
        }
        viewAdapter = adapter;
        viewAdapter.registerObserver(dataObserver);
        // Reset to 0 with no listener call, so owners that chain wheels must refresh the dependent
        // wheels themselves.
        currentItem = 0;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Clamped to the range 0 to count-1. With an empty adapter, count-1 is -1 and the index
        // becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Rows are rebuilt before listeners run, so the listeners already see the new
            // selection.
            rebuildItems();
            for (OnWheelValueChangedListener listener : changingListeners) {
                listener.onValueChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelValueChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            // 超出范围的位置适配器返回null，用空白占位
            View item = viewAdapter.getItemView(i, null, this);
            addView(item != null ? item : new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                if (Math.abs(dy) >= itemHeight) {
                    // Dragging up gives a positive dy and moves to later items. The cast
                    // truncates, and lastY keeps the remainder. For example, with 80 px rows a 170
                    // px drag steps 2 items and carries 10 px over.
                    int step = (int) (dy / itemHeight);
                    setCurrentItem(currentItem + step);
                    lastY -= step * itemHeight;
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 选中行的上下两条线
        int top = itemHeight * (VISIBLE_ITEMS / 2);
        // With 80 px rows, the selected row spans 160 to 240 px, which are the two y values drawn.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
