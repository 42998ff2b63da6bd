/*
 * Decides whether a ListView is at its top or bottom edge so a pull can start there; the static
 * checks accept any ListView and are shared with PullableExpandableListView.
 */
package top.inquiry.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp(this);
    }

    /**
     * 没有数据或第一项在顶部（PullableExpandableListView 也用）
     */
    static boolean canPullDown(ListView list) {
        // No items or no laid-out rows counts as being at both edges, and it also keeps
        // getChildAt(0) below from returning null.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    /**
     * 没有数据或最后一项完全显示
     */
    static boolean canPullUp(ListView list) {
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Both conditions are needed: the adapter's last item must be visible, and its bottom must
        // not pass the bottom padding, so a partly clipped last row blocks the pull.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
