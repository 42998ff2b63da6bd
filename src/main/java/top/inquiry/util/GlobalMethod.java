/*
 * Static helpers used across the app: short toasts, string and boolean settings kept in one
 * private preferences file, screen width taken from DensityUtil, Drawable-to-Bitmap conversion,
 * and a five-digit random suffix for file names.
 */
package top.inquiry.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.Random;

/**
 * 常用静态方法：提示、本地配置、屏幕宽度、图片转换
 */
public class GlobalMethod {

    // 所有配置存在同一个文件里
    private static final String PREFERENCE_NAME = "inquiry";
    /**
     * One generator is shared by every get5RandomNo call instead of creating a new one per call.
     */
    private static final Random RANDOM = new Random();

    private GlobalMethod() {
    }

    /**
     * msg 为 null（服务器没返回）时不提示
     */
    public static void showToast(Context context, String msg) {
        if (msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回 ""，不返回 null
     */
    public static String getPreferences(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    public static boolean getPreferences(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void savePreference(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save already sees the new value.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    /**
     * Drawable 画成 Bitmap；没有固有尺寸时按 1x1 画
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // When the drawable already wraps a bitmap, that bitmap is returned directly instead of
        // being drawn again.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and the floor of 1 keeps createBitmap from
        // getting a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 5 位随机数字（含前导 0），拼在时间戳后做文件名
     */
    public static String get5RandomNo() {
        // nextInt(100000) gives 0 to 99999, and %05d pads it with leading zeros, e.g. 42 becomes
        // 00042.
        return String.format("%05d", RANDOM.nextInt(100000));
    }
}
