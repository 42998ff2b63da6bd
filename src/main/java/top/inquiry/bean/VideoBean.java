/*
 * Pairs a video's path with the path of an image for it. It is Serializable so it can travel as a
 * Serializable extra, and neither path is checked.
 */
package top.inquiry.bean;

import java.io.Serializable;

/** 本地视频及其缩略图路径 */
public class VideoBean implements Serializable {

    private String videoPath;
    private String videoImagePath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoImagePath() {
        return videoImagePath;
    }

    public void setVideoImagePath(String videoImagePath) {
        this.videoImagePath = videoImagePath;
    }
}
