/*
 * Starts video playback either by handing a file path or URL to another app through a view intent,
 * or in place inside a VideoView. All methods are static and keep no state; the intent methods
 * differ only in how they build the URI and MIME type. playByVideoView with isStart false pairs
 * with startPlayVideoView to begin playback later.
 */
package top.inquiry.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayUtil {


    /**
     * 播放本地视频
     * @param activity
     * @param fileType 视频的MIME类型，如 video/mp4
     * @param videoPath
     */
    @SuppressLint("SdCardPath")
    public static void playLocalVideo(Activity activity, String fileType, String videoPath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + videoPath);
        // Data and type are set in one call because setData alone clears any type and setType
        // alone clears any data.
        intent.setDataAndType(uri, fileType);
        activity.startActivity(intent);
    }
    @SuppressLint("SdCardPath")
    public static void playLocalVideo(Activity activity, String videoPath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + videoPath);
        // A file URI alone matches no player, so the type is any video.
        intent.setDataAndType(uri, "video/*");
        activity.startActivity(intent);
    }
    /**
     * 播放网络视频
     * @param activity
     * @param videoUrl
     */
    public static void playNetVideo(Activity activity, String fileType, String videoUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null or empty type falls back to any video, e.g. playNetVideo(a, null, url) still asks
        // for a video player.
        fileType = TextUtils.isEmpty(fileType) ? "video/*" : fileType;
        Uri uri = Uri.parse(videoUrl);
        intent.setDataAndType(uri, fileType);
        activity.startActivity(intent);
    }

    public static void playNetVideo(Activity activity, String videoUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(videoUrl);
        // Only data is set, so matching relies on the URI alone and the app offered depends on its
        // scheme rather than on a video type.
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 通过VideoView播放，网络视频和本地视频都可以
     * @param videoView
     * @param videoUrl
     */
    public static void playByVideoView(VideoView videoView, String videoUrl, Context context, boolean isStart){
        Uri uri = Uri.parse(videoUrl);
        // A new controller is attached on every call, replacing the view's previous one.
        videoView.setMediaController(new MediaController(context));
        videoView.setVideoURI(uri);
        // With isStart false the URI is loaded but playback waits for startPlayVideoView.
        if(isStart){
            videoView.start();
        }
        videoView.requestFocus();
    }
    public static void startPlayVideoView(VideoView videoView){
        videoView.start();
    }
}
