/*
 * Base class for the app's fragments. It keeps the host activity from onAttach, inflates the
 * layout from getLayoutId only once, and returns that same view on every later onCreateView. It
 * also gives no-op or zero defaults for the ActivityCallbacks hooks. Subclasses supply the layout
 * id and page name, and may hook onViewInflated, which runs after every onCreateView, including
 * ones that reuse the cached view.
 */
package com.ralreno.tashuo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.tashuo.app.ActivityCallbacks;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements ActivityCallbacks {
    protected FragmentActivity activity;
    protected View rootView;

    /**
     * activity对fragment事件是否可见
     *
     * @return
     */
    public boolean isFragmentReady() {
        // Ready only while added, not detached and not being removed; if any one of these fails it
        // returns false.
        return (isAdded() && !isDetached() && !isRemoving());
    }

    /**
     * 返回fragment 布局文件的id
     */
    public abstract int getLayoutId();

    /**
     * fragment加载视图完成后的回调
     */
    protected void onViewInflated(LayoutInflater inflater) {
    }

    public abstract String getPageName();

    public void onReload() {

    }

    public void runOnUi(Runnable r) {
        activity.runOnUiThread(r);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity; activity is
        // null until the first attach, so runOnUi cannot be used earlier.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = createRootView(inflater);
        // A reused view may still sit in its old container; it is removed first, because a view
        // that has a parent cannot be added to another one.
        ViewGroup rootAsViewGroup = (ViewGroup) root.getParent();
        if (rootAsViewGroup != null) {
            rootAsViewGroup.removeView(root);
        }
        onViewInflated(inflater);
        return root;
    }

    protected View createRootView(LayoutInflater inflater) {
        if (rootView == null) {
            // Inflated with a null parent and cached, so the layout is built once per fragment
            // instance.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        return rootView;
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public int getMinWidth() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getDefaultTheme() {
        return 0;
    }


}
