/*
 * Lists the device's videos from MediaStore, newest first, and gives each one a thumbnail path.
 * For each video, getThumbnailPath checks the system thumbnail table first, then a JPEG cached
 * earlier, then decodes a frame and saves it. When no thumbnail can be made, it uses the video
 * path itself.
 */
package top.inquiry.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import org.xutils.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import top.inquiry.bean.VideoBean;

/**
 * 读取本机视频及缩略图
 */
public class LocalVideoUtil {

    private LocalVideoUtil() {
    }

    /**
     * 媒体库里的所有视频（新的在前），每个带一张缩略图的路径
     */
    public static ArrayList<VideoBean> getVideoBeansThumbnail(Context context, ContentResolver resolver) {
        ArrayList<VideoBean> list = new ArrayList<VideoBean>();
        // Only the id and file path are fetched, in the order that getLong(0) and getString(1)
        // below depend on.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list rather than an exception.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                // Rows without a path are skipped, so the list can be shorter than the cursor.
                if (path == null) {
                    continue;
                }
                VideoBean mVideoBean = new VideoBean();
                mVideoBean.setVideoPath(path);
                mVideoBean.setVideoImagePath(getThumbnailPath(context, resolver, id, path));
                list.add(mVideoBean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 先找媒体库的缩略图；没有就生成一张存到缓存目录；再不行用视频本身的路径
     */
    private static String getThumbnailPath(Context context, ContentResolver resolver, long videoId, String videoPath) {
        Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA},
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String thumbPath = cursor.getString(0);
                    // A thumbnail row whose file no longer exists is treated like a missing row.
                    if (thumbPath != null && new File(thumbPath).exists()) {
                        return thumbPath;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // Cached thumbnails are named by media id, e.g. id 57 is stored as video_thumb_57.jpg, so
        // later listings reuse the file without decoding the video again.
        File thumbFile = new File(CachePathUtil.getImgCachePath(context), "video_thumb_" + videoId + ".jpg");
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        // This decode is synchronous and runs for each video that has no cached thumbnail; a null
        // result falls back to the video path.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return videoPath;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumbFile.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("LocalVideoUtil save thumbnail", e);
            return videoPath;
        } finally {
            // The bitmap is recycled whether or not the save worked, because only the file path is
            // returned.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("LocalVideoUtil close", e);
                }
            }
        }
    }
}
