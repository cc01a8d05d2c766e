/*
 * Moves its single content view down to reveal a header bar built in code, or up to reveal a
 * footer bar, by scrolling itself to minus the offset. A drag starts only from the idle state, and
 * only when the content cannot scroll further in that direction. The layout then intercepts the
 * gesture and follows the finger at half speed. Releasing past one bar height enters the
 * refreshing or loading state and calls the listener. The owner must then call finishRefresh or
 * finishLoadMore, which return the layout to idle; until then no new pull can start.
 */
package com.ralreno.tashuo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。布局里只放一个子View（列表或ScrollView），头部和底部在代码里创建。
 * 内容在顶部时下拉超过头部高度松手触发onRefresh，在底部时上拉超过底部高度松手触发onLoadMore。
 */
public class PullToRefreshLayout extends ViewGroup {

    public static final boolean SUCCEED = true;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private static final String TEXT_PULL_DOWN = "下拉刷新";
    private static final String TEXT_RELEASE_REFRESH = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_RELEASE_LOAD = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private TextView headerView;
    private TextView footerView;
    private View contentView;
    private final int barHeight;
    private final int touchSlop;
    /**
     * Moves from IDLE to PULL_DOWN or PULL_UP in startPull, then on release either to REFRESHING
     * or LOADING, or back to IDLE through hide. Only hide resets it to IDLE.
     */
    private int state = STATE_IDLE;
    /**
     * Set on ACTION_DOWN by whichever of onInterceptTouchEvent or onTouchEvent receives it; every
     * later move measures dy from this value.
     */
    private float downY;
    // 内容的下移距离：正数露出头部，负数露出底部
    private int offset;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both bars are 50 dp tall, and that same distance is the pull offset at which a release
        // triggers the listener.
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the only child inflated from XML. The header and footer are then
        // added after it as children 1 and 2.
        contentView = getChildAt(0);
        headerView = createBar(TEXT_PULL_DOWN);
        footerView = createBar(TEXT_PULL_UP);
        addView(headerView);
        addView(footerView);
    }

    private TextView createBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setText(text);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so the parent must give this layout a definite
        // size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int barSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), barSpec);
        footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), barSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // 头部在内容上方、底部在内容下方，拉动时整体滚动露出它们
        headerView.layout(0, -barHeight, width, 0);
        contentView.layout(0, 0, width, height);
        footerView.layout(0, height, width, height + barHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes over the rest of the gesture: the child receives
                // ACTION_CANCEL, and later moves arrive in onTouchEvent.
                return startPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Also called here because, when no child takes ACTION_DOWN, later events come
                // straight to this method without passing through onInterceptTouchEvent.
                startPull(dy);
                if (state == STATE_PULL_DOWN) {
                    // The offset follows half the finger distance and never changes sign. With a
                    // 100 px bar height, a 200 px drag reaches the release threshold. Dragging
                    // back above the starting point holds the content at 0.
                    moveTo(Math.max(0, (int) (dy / 2)));
                    headerView.setText(offset >= barHeight ? TEXT_RELEASE_REFRESH : TEXT_PULL_DOWN);
                } else if (state == STATE_PULL_UP) {
                    moveTo(Math.min(0, (int) (dy / 2)));
                    footerView.setText(-offset >= barHeight ? TEXT_RELEASE_LOAD : TEXT_PULL_UP);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull released short of the threshold snaps back. In REFRESHING or LOADING none
                // of these branches match, so the bar stays visible until a finish call.
                if (state == STATE_PULL_DOWN && offset >= barHeight) {
                    autoRefresh();
                } else if (state == STATE_PULL_UP && -offset >= barHeight) {
                    loadMore();
                } else if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
                    hide();
                }
                break;
        }
        return true;
    }

    /**
     * 内容在顶部时向下拉、在底部时向上拉，超过触摸阈值才开始拉动
     */
    private boolean startPull(float dy) {
        // Only an idle layout can start a pull, so while a refresh or load is running every touch
        // reaches the content.
        if (state == STATE_IDLE && dy > touchSlop && !contentView.canScrollVertically(-1)) {
            state = STATE_PULL_DOWN;
        } else if (state == STATE_IDLE && dy < -touchSlop && !contentView.canScrollVertically(1)) {
            state = STATE_PULL_UP;
        }
        return state == STATE_PULL_DOWN || state == STATE_PULL_UP;
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        // Scrolls to minus the offset. An offset of barHeight brings the header, laid out from
        // -barHeight to 0, fully into view.
        scrollTo(0, -offset);
    }

    /**
     * 显示头部并触发刷新
     */
    public void autoRefresh() {
        state = STATE_REFRESHING;
        headerView.setText(TEXT_REFRESHING);
        moveTo(barHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void loadMore() {
        state = STATE_LOADING;
        footerView.setText(TEXT_LOADING);
        moveTo(-barHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /**
     * 刷新结束，收起头部。头部和底部共用一个位移，所以也收起正在显示的底部。
     */
    public void finishRefresh(boolean succeed) {
        hide();
    }

    /**
     * 加载结束，收起底部。头部和底部共用一个位移，所以也收起正在显示的头部。
     */
    public void finishLoadMore(boolean succeed) {
        hide();
    }

    private void hide() {
        state = STATE_IDLE;
        headerView.setText(TEXT_PULL_DOWN);
        footerView.setText(TEXT_PULL_UP);
        moveTo(0);
    }
}
