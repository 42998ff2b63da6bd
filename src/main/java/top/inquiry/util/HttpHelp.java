/*
 * Sends every request as a POST through xUtils and returns a handle that can cancel it. The body
 * is switched to multipart as soon as any body parameter holds a File.
 */
package top.inquiry.util;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 网络请求：所有接口都用 POST
 */
public class HttpHelp {

    private HttpHelp() {
    }

    /**
     * 参数里有文件时改用 multipart 上传，否则 xUtils 只会发送文件路径。
     * 回调在主线程执行。
     */
    public static Callback.Cancelable sendPost(RequestParams params, Callback.CommonCallback<String> callback) {
        for (KeyValue kv : params.getBodyParams()) {
            if (kv.value instanceof File) {
                params.setMultipart(true);
                break;
            }
        }
        return x.http().post(params, callback);
    }
}
