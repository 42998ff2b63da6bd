/*
 * Turns one-finger drags into image translation and two-finger pinches into scaling around the
 * pinch midpoint, by editing the ImageView's image matrix. Each gesture rebuilds the matrix from a
 * copy saved at its start, so movement is measured from where the fingers went down. toMatrix
 * first switches to MATRIX scale type while keeping the picture where it was.
 */
package top.inquiry.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的ImageView（通过图片Matrix），长按事件照常回调
 */
public class ImageTouchView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mTouchMode = NONE;
    private final Matrix mMatrix = new Matrix();
    /**
     * The matrix as it was when the gesture began; each MOVE starts from this instead of stacking
     * changes.
     */
    private final Matrix mSavedMatrix = new Matrix();
    private final PointF mStart = new PointF();
    private final PointF mMid = new PointF();
    private float mOldDist;

    public ImageTouchView(Context context) {
        super(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!toMatrix()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the current image matrix picks up whatever toMatrix or an earlier
                // gesture left.
                mMatrix.set(getImageMatrix());
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mTouchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDist = spacing(event);
                // A pinch only starts when the fingers are more than 10 px apart, which also keeps
                // the later division by mOldDist away from zero.
                if (mOldDist > 10f) {
                    // Saving again here makes the zoom start from the position the drag reached.
                    mSavedMatrix.set(mMatrix);
                    mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mTouchMode = ZOOM;
                    // 缩放时不让父View（如ViewPager）拦截
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                    setImageMatrix(mMatrix);
                } else if (mTouchMode == ZOOM && event.getPointerCount() > 1) {
                    // The scale is the current finger distance over the starting distance, e.g.
                    // 100 px growing to 150 px gives 1.5 around mMid.
                    float scale = spacing(event) / mOldDist;
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                    setImageMatrix(mMatrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting one finger of a pinch ends the gesture, and dragging resumes only after
                // a new ACTION_DOWN.
                mTouchMode = NONE;
                break;
            default:
                break;
        }
        // 交给ImageView处理点击和长按
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 切换为MATRIX模式并保持当前显示位置，没有图片时返回false
     */
    protected boolean toMatrix() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Maps the drawable's bounds through the current matrix to find where it appears now,
            // then builds a matrix that maps the full image onto that rectangle, so switching
            // modes does not move the picture.
            RectF shown = new RectF(d.getBounds());
            getImageMatrix().mapRect(shown);
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), shown,
                    Matrix.ScaleToFit.FILL);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(m);
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
