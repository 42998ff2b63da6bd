/*
 * Shows the current user's paged list of reply items, fetched from the server and displayed with
 * pull-to-refresh and load-more. getData posts the request. On success it replaces the list (page
 * 1) or appends to it, then advances page_data. onStart and a pull-down both reset page_data to 1
 * before calling getData, while load-more reuses the advanced counter. Tapping a row opens
 * ResponseInfoActivity with the shared status value and the item id. setType must be called before
 * onStart, because getData dereferences mType.
 */
package top.inquiry.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.activity.ResponseInfoActivity;
import top.inquiry.adapter.ReplyAdapter;
import top.inquiry.bean.ReplyList;
import top.inquiry.pullableview.PullToRefreshLayout;
import top.inquiry.pullableview.PullableListView;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * 功能说明:医患消息
 */

public class ReplyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ReplyFragment.class.getSimpleName() + ":::::::::";

    Intent mIntent;

    @ViewInject(R.id.pl_msg)
    private PullToRefreshLayout mLoadLayout;
    @ViewInject(R.id.lv_msg)
    private PullableListView mMsgView;

    ReplyAdapter mReplyAdapter;

    String mType;

    List<ReplyList.DataBean.InfoBean> mDataList = new ArrayList<>();

    /**
     * Starts as "1". getData switches it to "2" when mType is "reply", and nothing here sets it
     * back. The item click handler forwards whatever value it holds at that moment.
     */
    String status = "1";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply, container, false);
        x.view().inject(this, view);
        initView();
        return view;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public void onLoadData() {

    }

    private void initView() {


        mLoadLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to page 1 makes onSuccess clear the list before adding, and makes both
                // callbacks finish through refreshFinish.
                page_data = 1;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more sends page_data unchanged, because onSuccess already advanced it past
                // the last page that loaded.
                getData();
            }
        });


        mReplyAdapter = new ReplyAdapter(mActivity, mDataList);
        mMsgView.setAdapter(mReplyAdapter);
        mMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG + "position" + position);
                mIntent = new Intent(mActivity, ResponseInfoActivity.class);
                mIntent.putExtra("status", status);
                // No header view is added to this list, so the click position indexes mDataList
                // directly.
                mIntent.putExtra("id", mDataList.get(position).getId());
                startActivity(mIntent);
            }
        });
    }

    /**
     * Next page to request, where 1 means the response replaces the list. For example, after page
     * 1 loads successfully it becomes 2, and the next load-more asks for page 2.
     */
    private int page_data = 1;

    public void getData() {

        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.order_getrorderlist);
        mParams.addParameter("id", MyApplication.getUser_ID());
        // Throws if setType was never called, since mType is still null.
        if (mType.equals("reply")) {
            status = "2";
        }

        mParams.addParameter("status", status);
        mParams.addParameter("page", page_data);
        mParams.addParameter("size", Param.Value.size);
        // The url string is built only for the debug log; the request itself is sent from mParams.
        String url = "?service=" + Param.Url.order_getrorderlist
                + "&status=" + status
                + "&page=" + page_data
                + "&size=" + 2
                + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "order_getrorderlist onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "order_getrorderlist onSuccess:" + result.toString());
                // Captured before page_data is incremented, so the finish call matches the gesture
                // that started the load. If page 1 succeeds, page_data becomes 2 but isRefresh
                // stays true, so refreshFinish is called.
                boolean isRefresh = page_data == 1;
                ReplyList mReplyList = JSON.parseObject(result, ReplyList.class);
                ReplyList.DataBean mData = mReplyList.getData();
                // Code "0" means success. Any other code shows the server message and leaves
                // page_data unchanged, so the next load-more retries the same page; the layout is
                // still finished with SUCCEED.
                if ("0".equals(mData.getCode())) {
                    if (page_data == 1) {
                        mDataList.clear();
                    }
                    mDataList.addAll(mData.getInfo());
                    page_data = page_data + 1;

                } else {
                    GlobalMethod.showToast(mActivity, mData.getMsg());
                }

                if (isRefresh) {
                    mLoadLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mLoadLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                mReplyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                // page_data is unchanged on error, so it still tells which gesture is pending.
                if (page_data == 1) {
                    mLoadLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    mLoadLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 every time the fragment starts, including on return from
        // ResponseInfoActivity.
        page_data = 1;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by TAG and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
