/*
 * Extends ImageTouchView so the user can draw coloured strokes, erase them, or pan and zoom,
 * depending on the mode. Drawing touches are mapped through the inverse image matrix, so strokes
 * are stored in image pixels and follow later zooms. Undone strokes move to a redo list that any
 * new stroke clears. saveImageFile renders the image at full size with its strokes into a PNG.
 */
package top.inquiry.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 可涂鸦、擦除、缩放的图片，笔迹按图片坐标保存，跟随缩放移动
 */
public class DrawZoomImageView extends ImageTouchView {

    /**
     * TY 涂鸦，XP 橡皮，SF 缩放
     */
    public enum ModeEnum {
        TY, XP, SF
    }

    /**
     * 画笔、橡皮的最大宽度（dp）
     */
    public int lineStrokeWidthMax = 20;
    public int xpStrokeWidthMax = 40;

    private ModeEnum mMode = ModeEnum.TY;
    /**
     * Widths are in dp, and changing them affects only strokes started afterwards, because each
     * stroke keeps its own Paint.
     */
    private int mTyStrokeWidth = 5;
    private int mXpStrokeWidth = 20;
    private int mTyColor = Color.RED;

    /**
     * 已画的笔迹和撤销的笔迹
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    private final List<Stroke> mUndone = new ArrayList<>();
    /**
     * The stroke under the finger, already the last entry in mStrokes, so MOVE events extend what
     * is drawn; it is null between gestures.
     */
    private Stroke mCurrent;

    /**
     * Width, colour and erase mode are fixed in the stroke's Paint when it begins.
     */
    private static class Stroke {
        Path path = new Path();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public DrawZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeEnum getMode() {
        return mMode;
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }

    public int getTyStrokeWidth() {
        return mTyStrokeWidth;
    }

    public void setTyStrokeWidth(int width) {
        mTyStrokeWidth = width;
    }

    public int getXpStrokeWidth() {
        return mXpStrokeWidth;
    }

    public void setXpStrokeWidth(int width) {
        mXpStrokeWidth = width;
    }

    public void setTyColor(int color) {
        mTyColor = color;
    }

    /**
     * 撤销上一笔
     */
    public void revoke() {
        if (!mStrokes.isEmpty()) {
            // Undo and recovery move the same stroke object between the two lists, so its paint
            // survives the round trip.
            mUndone.add(mStrokes.remove(mStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * 恢复撤销的一笔
     */
    public void recovery() {
        if (!mUndone.isEmpty()) {
            mStrokes.add(mUndone.remove(mUndone.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In zoom mode, or with no sized drawable, the touch goes to ImageTouchView for pan and
        // pinch.
        if (mMode == ModeEnum.SF || !toMatrix()) {
            return super.onTouchEvent(event);
        }
        // 触摸点换算为图片坐标
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // Padding is subtracted because the image matrix applies inside it, matching the translate
        // in onDraw.
        float[] pt = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while drawing.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mCurrent = new Stroke();
                Paint paint = mCurrent.paint;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                int width = mMode == ModeEnum.XP ? mXpStrokeWidth : mTyStrokeWidth;
                // 屏幕上的宽度换算到图片坐标
                paint.setStrokeWidth(Math.max(1, width) * getResources().getDisplayMetrics().density
                        / getImageMatrix().mapRadius(1f));
                if (mMode == ModeEnum.XP) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    paint.setColor(mTyColor);
                }
                mCurrent.path.moveTo(pt[0], pt[1]);
                // A zero-length segment lets a tap without movement still draw a round dot.
                mCurrent.path.lineTo(pt[0], pt[1]);
                mStrokes.add(mCurrent);
                mUndone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(pt[0], pt[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null || mStrokes.isEmpty()) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Uses the same translation and matrix as the image, so strokes in image coordinates line
        // up with its pixels.
        canvas.concat(getImageMatrix());
        drawStrokes(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * 在单独的图层上画笔迹，橡皮只擦除笔迹
     */
    private void drawStrokes(Canvas canvas) {
        // CLEAR strokes erase only inside this layer, so the eraser removes earlier strokes but
        // not the picture underneath.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * 按原图大小把图片和笔迹保存为PNG文件（同步）
     *
     * @param path 文件路径
     * @return 是否成功
     */
    public boolean saveImageFile(String path) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to full size for drawing and then restored, so the on-screen view
        // stays unchanged.
        Rect bounds = new Rect(d.getBounds());
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        d.setBounds(bounds);
        // The strokes are already in image coordinates, so no matrix is applied here.
        drawStrokes(canvas);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
    }
}
