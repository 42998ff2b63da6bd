/*
 * Lists hospitals as groups of an expandable list, with their doctors as children, loaded page by
 * page over HTTP into mHospitalList. The adapter reads that same list object. page_data holds the
 * next page to request: a pull-down refresh resets it to 1 so the response replaces the list,
 * while pull-up load-more appends the next page. Only one group stays expanded at a time. The
 * header row opens search, a child row opens the doctor's details, and two buttons inside a child
 * open BingLiActivity with the doctor and an is_shipin flag.
 */
package top.inquiry.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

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
import top.inquiry.activity.BingLiActivity;
import top.inquiry.activity.DoctorDetailsActivity;
import top.inquiry.activity.SearchActivity;
import top.inquiry.adapter.HospitalExpandableListAdapter;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.HospitalInfo;
import top.inquiry.pullableview.PullToRefreshLayout;
import top.inquiry.pullableview.PullableExpandableListView;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * 医院类
 *
 */
public class HospitalFragment extends BaseFragment {

    /**
     * Used as the log prefix and as the analytics page name in onResume and onPause.
     */
    private final String TAG = HospitalFragment.class.getSimpleName() + "::::";

    @ViewInject(R.id.lv_hospital)
    private PullableExpandableListView mHospitalView;
    @ViewInject(R.id.pl_hospital)
    private PullToRefreshLayout mLoadLayout;

    HospitalExpandableListAdapter mHospitalExpandableListAdapter;

    /**
     * 页面跳转的Intent
     */
    Intent mIntent;
    /**
     * 查询指定页
     */
    private int page_data = 1;
    /**
     * 数据列表
     */
    List<HospitalInfo> mHospitalList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital, container, false);
        x.view().inject(this, view);
        initView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        // The adapter is given mHospitalList itself, so the clear and addAll calls in onLoadData
        // reach it once notifyDataSetChanged runs.
        mHospitalExpandableListAdapter = new HospitalExpandableListAdapter(mActivity, mHospitalList);
        mHospitalView.setAdapter(mHospitalExpandableListAdapter);
        // Reuses the listener interface declared in SpecialFragment. Only the form with group and
        // child indexes does anything here.
        mHospitalExpandableListAdapter.setOnClickListener(new SpecialFragment.MyListOnClickListener() {
            @Override
            public void onClick(View v) {

            }

            @Override
            public void onClick(View v, int group, int child) {
                // The two button cases build the same intent and differ only in the is_shipin
                // flag.
                switch (v.getId()) {
                    case R.id.btn_tuwen:
                        mIntent = new Intent(mActivity, BingLiActivity.class);
                        mIntent.putExtra("doctor", mHospitalList.get(group).getDoctorlist().get(child));
                        mIntent.putExtra("is_shipin", false);
                        break;
                    case R.id.btn_shipin:
                        mIntent = new Intent(mActivity, BingLiActivity.class);
                        mIntent.putExtra("doctor", mHospitalList.get(group).getDoctorlist().get(child));
                        mIntent.putExtra("is_shipin", true);
                        break;
                }
                if (mIntent != null) {
                    startActivity(mIntent);
                    // The intent is cleared after starting so a later click with another id does
                    // not start it again.
                    mIntent = null;
                }
            }
        });
        // The header takes flat position 0, which the item click listener below treats as the
        // search entry.
        View mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.item_special_head_serch, null);
        mHospitalView.addHeaderView(mHeaderView);
        // Passing null removes the default expand arrow from the group rows.
        mHospitalView.setGroupIndicator(null);

        mHospitalView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                LogUtil.d(TAG + "展开   " + groupPosition);
                // Collapsing every other group keeps at most one open. For example, expanding
                // group 2 of four collapses groups 0, 1 and 3.
                int count = mHospitalView.getExpandableListAdapter().getGroupCount();
                // close other Group except the one which is expanding.
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        mHospitalView.collapseGroup(i);
                    }
                }
            }
        });

        mHospitalView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                LogUtil.d(TAG + "收缩   " + groupPosition);
            }
        });
        mHospitalView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // The group and child positions index mHospitalList and its doctor list directly,
                // so they only work while the adapter shows them in the same order.
                DoctorInfo mDoctor = mHospitalList.get(groupPosition).getDoctorlist().get(childPosition);
                mIntent = new Intent(mActivity, DoctorDetailsActivity.class);
                mIntent.putExtra("doctor", mDoctor);
                startActivity(mIntent);
                return false;
            }
        });
        mHospitalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added in initView.
                if (position == 0) {
                    // 点击搜索栏目
                    mIntent = new Intent(mActivity, SearchActivity.class);
                    startActivity(mIntent);
                    mIntent = null;
                }
            }
        });
        mLoadLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                page_data = 1;
                onLoadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                onLoadData();
            }
        });
    }

    @Override
    public void onLoadData() {
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Hospital_GetHospitalList);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("page", page_data);
        mParams.addParameter("size", Param.Value.size);
        // Built only for the log line, with fixed page and size values rather than page_data.
        String url = "?service=" + Param.Url.Hospital_GetHospitalList + "&page=1&size=2";
        LogUtil.d(TAG + "Hospital_GetHospitalList onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Hospital_GetHospitalList onSuccess:" + result.toString());
                // Captured before page_data is incremented below, so it records whether this
                // response answers a refresh. For example, page 1 succeeds, so isRefresh is true
                // and page_data becomes 2.
                boolean isRefresh = page_data == 1;
                // 成功获取网络数据
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String msg = JSON.parseObject(mData).getString("msg");
                String dataList = JSON.parseObject(mData).getString("hospitallist");
                if ("0".equals(mCode)) {
                    // 请求成功
                    List<HospitalInfo> mNewDataList = JSON.parseArray(dataList, HospitalInfo.class);
                    if (page_data == 1) {
                        mHospitalList.clear();
                    }
                    mHospitalList.addAll(mNewDataList);
                    // The page advances only when the code is "0", so a rejected page is asked for
                    // again on the next load.
                    page_data++;
                } else {
                    // A rejected response shows the server's message, but the spinner below still
                    // finishes as SUCCEED.
                    GlobalMethod.showToast(mActivity, msg);
                }
                if (isRefresh) {
                    mLoadLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mLoadLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                mHospitalExpandableListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                // page_data is unchanged on error, so a value of 1 means the failed request was a
                // refresh.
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
    public void onResume() {
        super.onResume();
        // Starts the analytics page named by TAG; onPause ends it.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
