/*
 * Tab fragment that records visibility from setUserVisibleHint in tabVisible and calls onTabShown,
 * which runs loadData by default, or onTabHidden.
 */
package com.ralreno.tashuo.fragment;

/**
 * 基础 Tab 切换fragment  Tab_new
 */
public abstract class BaseNewTabFragment extends BaseFragment {
    protected boolean tabVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from super, so the flag and the hooks follow what the base class
        // stored.
        if (getUserVisibleHint()) {
            tabVisible = true;
            onTabShown();
        } else {

            tabVisible = false;
            onTabHidden();
        }
    }

    protected void onTabShown() {
        loadData();
    }

    protected abstract void loadData();

    protected void onTabHidden() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
