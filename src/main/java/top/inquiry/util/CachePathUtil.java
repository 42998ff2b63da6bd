/*
 * Picks the directory for cached images and recordings: the app's external cache when it is
 * available, otherwise the internal cache.
 */
package top.inquiry.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class CachePathUtil {

    private CachePathUtil() {
    }

    /**
     * 图片、录音等文件的缓存目录（末尾不带 /）：优先用外部缓存，没有时用内部缓存
     */
    public static String getImgCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
