/*
 * Shows the signed-in user's account detail list. onCreate binds an adapter to mDataList, then
 * posts one request carrying the service name and the user id. The reply is an outer object whose
 * data field is itself parsed for code, msg and info. Code "0" refills mDataList in place from the
 * info array and notifies the adapter; any other code shows msg as a toast.
 */
package top.inquiry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.adapter.MingXiAdapter;
import top.inquiry.bean.MingXiInfo;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * 账户明细
 */
public class MingXiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MingXiActivity.class.getSimpleName() + "::::::::::::";

    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;

    @ViewInject(R.id.tv_title)
    private TextView mTitleView;

    @ViewInject(R.id.lv_mingxi)
    private ListView mMingXiView;

    MingXiAdapter mMingXiAdapter;

    /**
     * Handed to the adapter in initView and afterwards only cleared and refilled, never
     * reassigned.
     */
    List<MingXiInfo> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingxi);
        x.view().inject(this);
        // initView has to run before getData, because the success callback calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        getData();
    }

    private void initView() {
        mTitleView.setText("账户明细");
        mBackView.setOnClickListener(this);
        mMingXiAdapter = new MingXiAdapter(mActivity, mDataList);
        mMingXiView.setAdapter(mMingXiAdapter);
    }

    /**
     * 获取明细列表
     */
    private void getData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter(Param.Key.service, Param.Url.User_detailed);
        mParams.addParameter(Param.Key.id, MyApplication.getUser_ID());

        // This string is only logged; the request itself sends the same two values as parameters
        // in mParams.
        String url = "?service=" + Param.Url.User_detailed + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "User_detailed onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "User_detailed onSuccess:" + result.toString());
                // The data field comes back as a string and is parsed again for each of code, msg
                // and info.
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String msg = JSON.parseObject(mData).getString("msg");
                String dataList = JSON.parseObject(mData).getString("info");
                // Code is compared as a string: "0" succeeds, and any other value, or a missing
                // code (null), goes to the toast branch.
                if ("0".equals(mCode)) {
                    List<MingXiInfo> mNewDataList = JSON.parseArray(dataList, MingXiInfo.class);
                    // Clearing first means a null parse result, for example when info is absent,
                    // leaves an empty list instead of the previous rows.
                    mDataList.clear();
                    if (mNewDataList != null) {
                        mDataList.addAll(mNewDataList);
                    }
                    mMingXiAdapter.notifyDataSetChanged();
                } else {
                    GlobalMethod.showToast(mActivity, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every reported failure gets the same retry message, and the list keeps whatever
                // rows it already had.
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
