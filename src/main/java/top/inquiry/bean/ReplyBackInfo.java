/*
 * Pairs an image path with an audio path for one reply item; either one may be null, since nothing
 * requires both to be set.
 */
package top.inquiry.bean;

import java.io.Serializable;

/** 回复的一项：图片和/或语音的本地路径 */
public class ReplyBackInfo implements Serializable {

    private String imagePath;
    private String audioPath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
