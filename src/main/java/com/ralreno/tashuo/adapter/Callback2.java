/*
 * A single-method callback that is told when some operation has finished.
 */
package com.ralreno.tashuo.adapter;

public interface Callback2 {

    // 回调函数
    public void onComplete();

}
