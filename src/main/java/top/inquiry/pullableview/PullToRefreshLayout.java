/*
 * Wraps one scrollable child between a text header above and a text footer below, and lets a
 * vertical drag at the child's edge pull either into view. While idle, dispatchTouchEvent watches
 * each gesture and takes it from the child once the drag passes the touch slop at an edge the
 * child reports through Pullable. It then tracks a damped offset. Releasing past the header or
 * footer height enters REFRESHING or LOADING and calls the listener, and the caller must then call
 * refreshFinish or loadmoreFinish to return to INIT.
 */
package top.inquiry.pullableview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局，XML中只放一个实现了Pullable的子View
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED is shown as
     * a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Only INIT accepts new drags; while REFRESHING or LOADING, touches go straight to the child.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int mState = INIT;
    /**
     * 拖动的距离，大于0下拉，小于0上拉
     */
    private float mOffset;
    /**
     * 是否正在拖动（手势已从子View拿走）
     */
    private boolean mPulling;
    /**
     * Fixed when a drag starts; it clamps the offset so one gesture cannot cross from header to
     * footer.
     */
    private boolean mPullDown;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;

    private final TextView mHeader;
    private final TextView mFooter;
    private OnRefreshListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createTip("下拉刷新");
        mFooter = createTip("上拉加载更多");
        // Header and footer are added first, so they hold child indexes 0 and 1 and the XML child
        // becomes index 2.
        addView(mHeader);
        addView(mFooter);
    }

    private TextView createTip(String text) {
        TextView tip = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        tip.setPadding(0, padding, 0, padding);
        tip.setGravity(Gravity.CENTER);
        tip.setText(text);
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 显示刷新头并刷新
     */
    public void autoRefresh() {
        // Ignored while a refresh or load is already running.
        if (mState != INIT) {
            return;
        }
        startRefresh();
    }

    /**
     * 刷新结束
     *
     * @param result SUCCEED 或 FAIL
     */
    public void refreshFinish(int result) {
        finish(result);
    }

    /**
     * 加载结束
     *
     * @param result SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int result) {
        finish(result);
    }

    /**
     * 结束正在进行的刷新或加载，在其提示上显示结果
     */
    private void finish(int result) {
        // Neither running means the call does nothing, so an extra or late finish changes no
        // state.
        if (mState == REFRESHING) {
            mHeader.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        } else if (mState == LOADING) {
            mFooter.setText(result == SUCCEED ? "加载成功" : "加载失败");
        } else {
            return;
        }
        hideLater();
    }

    private void startRefresh() {
        mState = REFRESHING;
        mHeader.setText("正在刷新...");
        layoutChildren();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoad() {
        mState = LOADING;
        mFooter.setText("正在加载...");
        layoutChildren();
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /**
     * 显示结果后收起
     */
    private void hideLater() {
        mHandler.removeCallbacks(mHide);
        // Queues mHide on the main loop instead of running it inline; removing first keeps a
        // second finish from queueing a second reset.
        mHandler.post(mHide);
    }

    /**
     * Resets the state and both texts and lays the children out at offset 0; it also runs directly
     * when a drag is released short of the threshold.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mState = INIT;
            mHeader.setText("下拉刷新");
            mFooter.setText("上拉加载更多");
            layoutChildren();
        }
    };

    private View getContent() {
        // Index 2 is the one XML child after the header and footer; with no such child, touches
        // and layout treat the content as absent.
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        // A child that does not implement Pullable, or a running refresh or load, turns pulling
        // off entirely.
        if (!(content instanceof Pullable) || mState != INIT) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) content;
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                mPulling = false;
                // The down event still reaches the child so it can begin its own press and scroll
                // handling.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                mLastY = y;
                if (!mPulling) {
                    // 滑过一定距离且内容到了边缘才开始拖动
                    if (Math.abs(y - mDownY) > mTouchSlop
                            && (dy > 0 && pullable.canPullDown() || dy < 0 && pullable.canPullUp())) {
                        // Example: with a slop of 8 px, one move event from y=100 to y=112 while
                        // the child is at its top starts a pull-down; the same move in mid-list
                        // stays with the child.
                        mPulling = true;
                        mPullDown = dy > 0;
                        mOffset = 0;
                        // 取消子View的点击、滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                }
                // 阻尼：移动距离的一半，不越过起点
                mOffset = mPullDown ? Math.max(0, mOffset + dy / 2) : Math.min(0, mOffset + dy / 2);
                // Example: a 60 px downward move adds 30 to the offset, and once the offset
                // reaches the header's measured height, say 50, the text switches to the release
                // prompt; moving back up lowers it but stops at 0.
                if (mOffset > 0) {
                    mHeader.setText(mOffset >= mHeader.getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
                } else if (mOffset < 0) {
                    mFooter.setText(-mOffset >= mFooter.getMeasuredHeight() ? "释放立即加载" : "上拉加载更多");
                }
                layoutChildren();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                mPulling = false;
                // 松手时超过刷新头（加载尾）的高度才刷新（加载）
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // Only a real ACTION_UP can start a refresh or load; a CANCEL past the threshold
                // still springs back through mHide.
                if (up && mOffset > 0 && mOffset >= mHeader.getMeasuredHeight()) {
                    startRefresh();
                } else if (up && mOffset < 0 && -mOffset >= mFooter.getMeasuredHeight()) {
                    startLoad();
                } else {
                    mHide.run();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are swallowed during a drag, so the
                // child, which already got a cancel, sees nothing more.
                if (mPulling) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets each tip take its natural height, which then serves as the
        // pull threshold.
        int tipSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(widthSpec, tipSpec);
        mFooter.measure(widthSpec, tipSpec);
        View content = getContent();
        if (content != null) {
            // The content is sized to exactly the layout's height, so at offset 0 it fills the
            // view and the tips sit just outside it.
            content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * 按拖动距离或状态摆放刷新头、内容和加载尾
     */
    private void layoutChildren() {
        int offset;
        // A live drag takes precedence over state; otherwise REFRESHING holds the header's height
        // open and LOADING shifts everything up by the footer's height.
        if (mPulling) {
            offset = Math.round(mOffset);
        } else if (mState == REFRESHING) {
            offset = mHeader.getMeasuredHeight();
        } else if (mState == LOADING) {
            offset = -mFooter.getMeasuredHeight();
        } else {
            offset = 0;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: with a header 50 high, an offset of 30 and a height of 800, the header spans
        // -20 to 30, the content 30 to 830, and the footer starts at 830.
        mHeader.layout(0, offset - mHeader.getMeasuredHeight(), width, offset);
        View content = getContent();
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        mFooter.layout(0, offset + height, width, offset + height + mFooter.getMeasuredHeight());
        invalidate();
    }
}
