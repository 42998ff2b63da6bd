/*
 * Builds a single set of xUtils image-loading options once and hands the same instance back to
 * every caller. The options round corners to 5 dp, stretch both placeholder and image with FIT_XY,
 * use the memory cache and keep GIFs.
 */
package top.inquiry.util;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

public class BitmapHelp {

    /**
     * Built lazily on the first call and shared by all later calls, so changing it affects every
     * image loaded with it.
     */
    private static ImageOptions mImageOptions;

    private BitmapHelp() {
    }


    /**
     * The context is used only on the first call. Later calls return the cached options whatever
     * context they pass.
     */
    public static ImageOptions getImageOptions(Context mContext) {
        if (mImageOptions == null) {
            String mImgFilePath = CachePathUtil.getImgCachePath(mContext);
            mImageOptions = new ImageOptions.Builder()
                    .setRadius(org.xutils.common.util.DensityUtil.dip2px(5.0F))


                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setUseMemCache(true)
                    .setIgnoreGif(false)
                    .build();
        }
        return mImageOptions;

    }
}
