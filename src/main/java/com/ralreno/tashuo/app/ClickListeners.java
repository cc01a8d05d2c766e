/*
 * Turns view clicks into position callbacks, reading the position from the clicked view's tag.
 */
package com.ralreno.tashuo.app;

import android.view.View;

public class ClickListeners {
    public static abstract class IndexedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag must hold an Integer; a null tag throws NullPointerException when unboxed.
            onItemClick((int) v.getTag(), v);
        }

        public abstract void onItemClick(int position, View v);
    }
}
