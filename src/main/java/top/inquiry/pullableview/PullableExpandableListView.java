/*
 * Lets an ExpandableListView report whether it sits at its top or bottom edge, by passing itself
 * to the static ListView checks in PullableListView.
 */
package top.inquiry.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载的ExpandableListView
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.canPullUp(this);
    }
}
