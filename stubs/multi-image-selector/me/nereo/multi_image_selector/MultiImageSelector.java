// Stand-in for the multi-image-selector library's picker, written for this app.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片选择器的参数，start 打开 MultiImageSelectorActivity
 */
public class MultiImageSelector {

    private int mCount = 9;
    private boolean isSingle = false;
    private ArrayList<String> mOrigin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    // 不提供拍照：相机是设备，这里只接受参数
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public MultiImageSelector single() {
        isSingle = true;
        return this;
    }

    public MultiImageSelector multi() {
        isSingle = false;
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        mOrigin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 单选模式最多一张
        intent.putExtra(MultiImageSelectorActivity.EXTRA_COUNT, isSingle ? 1 : mCount);
        if (mOrigin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_ORIGIN, mOrigin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
