/*
 * Shows the signed-in user's messages as a pull-to-refresh, paged list and opens
 * ResponseInfoActivity for a tapped message's order. initView connects the adapter and both
 * refresh listeners, then asks the layout to refresh on open; pull-down resets to page 1 and
 * pull-up asks for the next page, both through getData. getData posts the page request, and its
 * callback appends rows to the list the adapter shares, advances the page counter and ends
 * whichever indicator (refresh or load-more) matches the page just requested.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import top.inquiry.adapter.RemindAdapter;
import top.inquiry.bean.MessageListInfo;
import top.inquiry.bean.MessageListInfo.DataBean;
import top.inquiry.bean.MessageListInfo.DataBean.MessageBean;
import top.inquiry.pullableview.PullToRefreshLayout;
import top.inquiry.pullableview.PullableListView;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * 消息提醒
 */

public class RemindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix for debug log lines so this screen's requests and responses can be found in the log.
     */
    private static final String TAG = RemindActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.ll_back)
    private LinearLayout mBackView;
    /**
     * Holds an Intent between being built and being started; both places that start it set it back
     * to null right after.
     */
    Intent mIntent;
    @ViewInject(R.id.tv_title)
    private TextView mTitleView;
    @ViewInject(R.id.lv_remind)
    private PullableListView mRemindListView;
    RemindAdapter mRemindAdapter;
    @ViewInject(R.id.pl_load)
    private PullToRefreshLayout mLoadLayout;
    /**
     * Same instance is handed to RemindAdapter, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    ArrayList<MessageBean> mDataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; pull-down resets it and only a response with code "0"
     * advances it.
     */
    private int page_data = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // Must run before initView, since the @ViewInject fields stay null until injection fills
        // them.
        x.view().inject(this);
        initView();
    }


    private void initView() {
        mBackView.setOnClickListener(this);
        mTitleView.setText("消息提醒");
        mRemindAdapter = new RemindAdapter(mActivity, mDataList);
        mRemindListView.setAdapter(mRemindAdapter);
        mRemindListView.setDivider(null);
        mRemindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDataList directly, which holds because the adapter was
                // built on this same list.
                MessageBean mMsg = mDataList.get(position);
                mIntent = new Intent(mActivity, ResponseInfoActivity.class);
                mIntent.putExtra("status", mMsg.getOrder_status());
                mIntent.putExtra("id", mMsg.getOrder_id());
                startActivity(mIntent);
                mIntent = null;
            }
        });
        mLoadLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the response handler clear old rows before adding the first
                // page again.
                page_data = 1;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Reuses page_data unchanged, because each success already moved it to the page
                // after the last one loaded.
                getData();
            }
        });

        // onCreate never calls getData itself, so the first page is loaded only through this
        // refresh request.
        mLoadLayout.autoRefresh();
    }

    /**
     * 获取数据
     */
    private void getData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.View_getmessage);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("page", page_data);
        mParams.addParameter("size", Param.Value.size);
        // Built only for the log line below; the request itself sends the parameters set on
        // mParams.
        String url = "?service=" + Param.Url.View_getmessage + "&page=" + page_data + "&size=10" + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "View_getmessage " + "onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "View_getmessage " + "onSuccess:" + result.toString());
                // Read before page_data++ below so the matching indicator is closed: a first-page
                // load moves page_data to 2 but still ends the refresh, not the load-more.
                boolean isRefresh = page_data == 1;
                MessageListInfo mMessageListInfo = JSON.parseObject(result, MessageListInfo.class);
                DataBean mDataBean = mMessageListInfo.getData();
                // Only code "0" changes the list or the page; any other code shows the server's
                // msg and leaves both as they were.
                if ("0".equals(mDataBean.getCode())) {
                    List<MessageBean> mNewDataList = mDataBean.getMessage();
                    if (page_data == 1) {
                        mDataList.clear();
                    }
                    mDataList.addAll(mNewDataList);
                    page_data++;
                } else {
                    GlobalMethod.showToast(mActivity, mDataBean.getMsg());
                }
                // Runs after both branches, so the indicator is stopped even when the server
                // reports a failure code.
                if (isRefresh) {
                    mLoadLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mLoadLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                mRemindAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                // page_data is not changed on error, so the next pull retries the same page.
                if (page_data == 1) {
                    mLoadLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    mLoadLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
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
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
        // Starts an Intent left in mIntent, then clears it so it is not launched twice.
        if (null != mIntent) {
            startActivity(mIntent);
            mIntent = null;
        }
    }
}
