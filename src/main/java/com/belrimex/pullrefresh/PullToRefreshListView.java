/*
 * Tells the pull-to-refresh base when its wrapped ListView may start a pull. A pull down is
 * allowed only when the first row sits flush under the top padding. A pull up is allowed only when
 * the last item is fully shown above the bottom padding. A list with no adapter, no items or no
 * laid-out rows allows both.
 */
package com.belrimex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a plain ListView. The ListView gets no header or footer rows, so a
 * click position indexes the screen's list directly.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // With no child rows there is nothing to measure, and getChildAt(0) would be null.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Row 0 reaching below the top padding means nothing is scrolled off above it.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        int last = adapter.getCount() - 1;
        // For 20 items last is 19; until position 19 is on screen, rows remain below.
        if (listView.getLastVisiblePosition() < last) {
            return false;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // For example, height 800 and padding 16 need the last row's bottom at 784 or less.
        return lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
