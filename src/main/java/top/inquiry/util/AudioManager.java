/*
 * Records microphone audio as AAC in MPEG-4 into a new file under one directory, through a single
 * shared instance. prepareAudio first stops any running recording and then starts the next one,
 * and release stops it. After that, getCurrentFilePath names the finished file, or null when
 * starting or stopping failed.
 */
package top.inquiry.util;

import android.media.MediaRecorder;

import org.xutils.common.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音（单例）：每次录到目录里的一个新文件
 */
public class AudioManager {

    private static AudioManager mInstance;

    private String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;

    private AudioManager(String dir) {
        mDir = dir;
    }

    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        } else {
            // A later call with a different directory replaces it for every holder of the
            // instance, from their next prepareAudio on.
            mInstance.mDir = dir;
        }
        return mInstance;
    }

    /**
     * 新建文件并开始录音；失败时文件路径为 null
     */
    public void prepareAudio() {
        // Stopping first finalizes any earlier recording instead of leaving two recorders open.
        release();
        File dir = new File(mDir);
        dir.mkdirs();
        // The name is the current millis followed by five random digits, e.g. millis 1000 and
        // 04217 give 100004217.m4a.
        File file = new File(dir, System.currentTimeMillis() + GlobalMethod.get5RandomNo() + ".m4a");
        mCurrentFilePath = file.getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // 没有录音权限或麦克风被占用
            LogUtil.e("AudioManager prepareAudio", e);
            mMediaRecorder.release();
            mMediaRecorder = null;
            file.delete();
            mCurrentFilePath = null;
        }
    }

    /**
     * 停止录音；之后 getCurrentFilePath 仍是这次录的文件
     */
    public void release() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会失败，文件不可用
            LogUtil.e("AudioManager release", e);
            if (mCurrentFilePath != null) {
                new File(mCurrentFilePath).delete();
            }
            mCurrentFilePath = null;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
