/*
 * Reads the screen size from a context's display metrics and converts between dp, sp and pixels.
 * Each conversion casts the result to int, so fractions are truncated.
 */
package top.inquiry.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtil {

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // With a null context this returns null, and the other methods here pass that result on or
        // dereference it.
        DisplayMetrics dm = null;
        if (context != null) {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }

    /**
     * Scales by the display density, for example 5 dp at density 3.0 gives 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getDisplayMetrics(context));
    }

    public static int px2dip(Context context, float pxValue) {
        // Truncates toward zero, for example 31 px at density 2.0 is 15.5, which gives 15.
        return (int) (pxValue / getDisplayMetrics(context).density);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, getDisplayMetrics(context));
    }

}
