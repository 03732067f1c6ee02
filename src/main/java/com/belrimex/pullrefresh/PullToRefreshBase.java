/*
 * Turns vertical drags over the wrapped view into pull-to-refresh and pull-to-load gestures.
 * onInterceptTouchEvent watches each drag and takes the touch stream from the child once the drag
 * passes the touch slop in a direction the child is ready for. onTouchEvent then grows the header
 * or footer to half the drag distance and, on release past the 60 dp threshold, calls
 * startRefreshing or startLoading. The mPullRefreshing and mPullLoading flags let only one
 * operation run at a time; each stays set until its complete method clears it and collapses the
 * panel. Subclasses supply the child view and the two readiness checks.
 */
package com.belrimex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout around a refreshable view, with a header above it and a footer below it.
 * Dragging down while the view shows its first row, or up while it shows its last row, by more
 * than the header height starts a refresh or a load and calls the listener; the screen ends it
 * with onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called when a pull down (refresh) or a pull up (load more) is released past the threshold.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Direction of the current drag. PULL_NONE means the gesture stays with the child view.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-up loading stays off until setPullLoadEnabled(true) is called. Pull-down refresh needs
     * no switch.
     */
    private boolean mPullLoadEnabled = false;
    /**
     * Set from the start of a refresh or load until the matching complete call. While either flag
     * is set, no new pull can start.
     */
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    private final LinearLayout mHeader;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final TextView mFooter;
    /**
     * 60 dp in pixels. It is both the drag distance a release must pass to trigger and the height
     * the header or footer holds while working. Example: at a display density of 3 it is 180 px.
     */
    private final int mThreshold;
    /**
     * System touch slop. Drags shorter than this stay with the child, so taps and small moves
     * reach it.
     */
    private final int mTouchSlop;
    /**
     * Y position of the last ACTION_DOWN. Every dy is measured from it.
     */
    private float mDownY;
    private int mPullMode = PULL_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderTime = new TextView(context);
        mHeaderTime.setGravity(Gravity.CENTER);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeader.addView(mHeaderHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.addView(mHeaderTime, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Header and footer start GONE with height 0. They show only while setHeaderHeight or
        // setFooterHeight gives them a positive height.
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Runs inside this constructor, so the subclass's implementation executes before the
        // subclass's own field initializers have run.
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the child take all the space the header and footer leave
        // free.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** Every screen turns loading on scrolling to the end off; there is no such loading. */
    public void setScrollLoadEnabled(boolean enabled) {
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderTime.setText(label);
    }

    /**
     * Must be called after each refresh. Until then mPullRefreshing stays true and blocks every
     * further pull in either direction.
     */
    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Must be called after each load. Until then mPullLoading stays true and blocks every further
     * pull.
     */
    public void onPullUpRefreshComplete() {
        mPullLoading = false;
        setFooterHeight(0);
    }

    /** Shows the footer and asks the listener for more rows. */
    private void startLoading() {
        // Ignored while either operation is running, so a repeated release cannot fire the
        // listener twice.
        if (mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooter.setText("正在加载...");
        // The footer stays at threshold height while loading, so the progress text remains
        // visible.
        setFooterHeight(mThreshold);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        if (mPullRefreshing || mPullLoading) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        // The header stays at threshold height while refreshing, so the progress text remains
        // visible.
        setHeaderHeight(mThreshold);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Each new touch starts with no direction, so the mode of an earlier gesture
                // cannot leak into this one.
                mPullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // While an operation runs, drags are left to the child, so the list can still
                // scroll.
                if (mPullRefreshing || mPullLoading) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                // Down is checked first and wins; up also needs mPullLoadEnabled. Example: with a
                // slop of 24 px, a dy of 30 while the list shows its first row selects PULL_DOWN.
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mPullMode = PULL_DOWN;
                } else if (-dy > mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
                    mPullMode = PULL_UP;
                }
                break;
            default:
                break;
        }
        return mPullMode != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Also records the start point when the touch reaches this view directly, such as
                // when the child did not take ACTION_DOWN. Returning true keeps the rest of the
                // gesture coming here.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                // Repeats the direction choice for gestures that arrive here without passing
                // through interception.
                if (mPullMode == PULL_NONE && !mPullRefreshing && !mPullLoading) {
                    if (dy > mTouchSlop && isReadyForPullDown()) {
                        mPullMode = PULL_DOWN;
                    } else if (-dy > mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
                        mPullMode = PULL_UP;
                    }
                }
                if (mPullMode == PULL_DOWN) {
                    mHeaderHint.setText(dy > mThreshold ? "松开后刷新" : "下拉可以刷新");
                    // The header grows at half the finger's travel, while the hint switches as
                    // soon as dy passes the threshold. Example: with a threshold of 180 px, a dy
                    // of 200 shows 松开后刷新 with a 100 px header.
                    setHeaderHeight((int) Math.max(0, dy / 2));
                } else if (mPullMode == PULL_UP) {
                    mFooter.setText(-dy > mThreshold ? "松开后加载" : "上拉加载更多");
                    // Same as the header, with the sign flipped, because an upward drag makes dy
                    // negative.
                    setFooterHeight((int) Math.max(0, -dy / 2));
                }
                return mPullMode != PULL_NONE;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dy = ev.getY() - mDownY;
                int mode = mPullMode;
                // The mode is cleared before acting, so the next gesture starts fresh whichever
                // branch runs.
                mPullMode = PULL_NONE;
                // ACTION_CANCEL never triggers an operation; it only collapses the panel.
                boolean released = ev.getAction() == MotionEvent.ACTION_UP;
                if (mode == PULL_DOWN) {
                    if (released && dy > mThreshold) {
                        startRefreshing();
                    } else if (!mPullRefreshing) {
                        setHeaderHeight(0);
                    }
                    return true;
                } else if (mode == PULL_UP) {
                    if (released && -dy > mThreshold) {
                        startLoading();
                    } else if (!mPullLoading) {
                        setFooterHeight(0);
                    }
                    return true;
                }
                // No pull was in progress, so the event is reported as unhandled.
                return false;
            }
            default:
                // Other actions, such as extra pointers, are claimed only while a pull is in
                // progress.
                return mPullMode != PULL_NONE;
        }
    }

    /**
     * Height 0 also sets the header to GONE so it takes no space, and any positive height shows
     * it.
     */
    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private void setFooterHeight(int height) {
        LayoutParams lp = (LayoutParams) mFooter.getLayoutParams();
        lp.height = height;
        mFooter.setLayoutParams(lp);
        mFooter.setVisibility(height > 0 ? VISIBLE : GONE);
    }
}
