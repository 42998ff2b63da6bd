/*
 * Shows a paged doctor list with pull-to-refresh and load-more, topped by a search header row. It
 * lists either all doctors or those matching a selected sick category. setSick and a pull-down
 * both reset page_data to 1 and call onLoadData. onLoadData picks the server service from
 * mSickInfo and, on success, replaces or appends mDataList and advances the page. Row taps open
 * doctor details, and the header row opens search. The adapter's button callback opens
 * BingLiActivity with an is_shipin flag. All handlers share the mIntent field.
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
import top.inquiry.activity.BingLiActivity;
import top.inquiry.activity.DoctorDetailsActivity;
import top.inquiry.activity.SearchActivity;
import top.inquiry.adapter.SpecialAdapter;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.SickList;
import top.inquiry.pullableview.PullToRefreshLayout;
import top.inquiry.pullableview.PullableListView;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

/**
 * 功能说明:专科
 */

public class SpecialFragment extends BaseFragment {

    private static final String TAG = SpecialFragment.class.getSimpleName() + ":::::::::";

    Intent mIntent;

    @ViewInject(R.id.pl_load)
    private PullToRefreshLayout mLoadLayout;

    @ViewInject(R.id.lv_special)
    private PullableListView mSpecialView;

    SpecialAdapter mSpecialAdapter;

    private List<DoctorInfo> mDataList = new ArrayList<>();

    /**
     * The current category filter. It is null until setSick runs or onLoadData fills in the "全部"
     * default.
     */
    SickList.DataBean.SickBean mSickInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special, container, false);
        x.view().inject(this, view);
        initView();
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Adds an onClick overload carrying group and child indices, so the adapter can report which
     * row's button was pressed. Implementers must still supply the single-argument onClick
     * inherited from View.OnClickListener.
     */
    public interface MyListOnClickListener extends  View.OnClickListener{
        void onClick(View v, int group, int child);
    }

    private void initView() {
        mLoadLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page_data = 1;
                onLoadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                onLoadData();
            }
        });


        mSpecialAdapter = new SpecialAdapter(mActivity, mDataList);
        mSpecialView.setAdapter(mSpecialAdapter);
        mSpecialView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header added in initView occupies position 0, so data rows are shifted by
                // one; for example, position 3 maps to mDataList index 2.
                if (position == 0) {
                    mIntent = new Intent(mActivity, SearchActivity.class);
                    startActivity(mIntent);
                    mIntent=null;
                } else {
                    //0是搜索
                    position = position - 1;
                    DoctorInfo mDoctor = mDataList.get(position);
                    LogUtil.d(TAG + "position" + position);
                    mIntent = new Intent(mActivity, DoctorDetailsActivity.class);
                    mIntent.putExtra("doctor", mDoctor);
                    startActivity(mIntent);
                }
            }
        });

        // Here group indexes mDataList directly, without the header offset applied in onItemClick.
        mSpecialAdapter.setOnClickListener(new MyListOnClickListener() {


            @Override
            public void onClick(View v, int group, int child) {

                // Both matched buttons pass the doctor at index group. is_shipin is false for
                // btn_tuwen and true for btn_shipin.
                switch (v.getId()) {
                    case R.id.btn_tuwen:
                        mIntent = new Intent(mActivity, BingLiActivity.class);
                        mIntent.putExtra("doctor", mDataList.get(group));
                        mIntent.putExtra("is_shipin",false);
                        break;
                    case R.id.btn_shipin:
                        mIntent = new Intent(mActivity, BingLiActivity.class);
                        mIntent.putExtra("doctor", mDataList.get(group));
                        mIntent.putExtra("is_shipin",true);
                        break;
                    default:
                        break;
                }
                // Clearing mIntent after launching keeps a later click from reusing this intent.
                if (mIntent != null) {
                    startActivity(mIntent);
                    mIntent = null;
                }


            }

            @Override
            public void onClick(View v) {

            }
        });

        // Inflated with no parent and added as the list's first row; onItemClick treats it as the
        // search entry.
        View mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.item_special_head_serch, null);
        mSpecialView.addHeaderView(mHeaderView);

    }


    /**
     * Next page to request, where 1 means the response replaces the list. It advances by one on
     * each successful load.
     */
    private int page_data = 1;

    /**
     * Replacing the filter restarts from page 1, so the new results replace the old list instead
     * of being appended.
     */
    public void setSick(SickList.DataBean.SickBean mSickInfo) {
        this.mSickInfo = mSickInfo;
        page_data = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Without a selected category, a default bean named "全部" is used, which selects the
        // unfiltered service below. The default is kept in the field and reused on later loads.
        if (mSickInfo == null) {
            mSickInfo = new SickList.DataBean.SickBean();
            mSickInfo.setType("0");
            mSickInfo.setId("1111110");
            mSickInfo.setPid("0");
            mSickInfo.setSickname("全部");
        }

        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        // The service is chosen by name. "全部" uses Doctor_GetDoctorList with no sickid; any other
        // name uses Doctor_SearchSickDoctor with that bean's id as sickid.
        if (mSickInfo.getSickname().equals("全部")) {
            mParams.addParameter("service", Param.Url.Doctor_GetDoctorList);
        } else {
            mParams.addParameter("service", Param.Url.Doctor_SearchSickDoctor);
            mParams.addParameter("sickid",mSickInfo.getId());
        }
        mParams.addParameter("page", page_data);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("size", Param.Value.size);
        // Built only for the debug log; the request is sent from mParams.
        String url = "?service=" + Param.Url.Doctor_SearchDoctorList
                + "&keyword=" + mSickInfo.getSickname()
                + "&page=" + page_data
                + "&size=" + 10
                + "&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "Doctor_GetDoctorList onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Doctor_GetDoctorList onSuccess:" + result.toString());
                // Captured before page_data is incremented, so the matching finish method is
                // called.
                boolean isRefresh = page_data == 1;
                // The response is parsed in stages. First the outer "data" string is read, then
                // its code, msg and info. info becomes a DoctorInfo list only when code is "0".
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String msg = JSON.parseObject(mData).getString("msg");
                String dataList = JSON.parseObject(mData).getString("info");
                if ("0".equals(mCode)) {
                    List<DoctorInfo> mNewDataList = JSON.parseArray(dataList, DoctorInfo.class);
                    if (page_data == 1) {
                        mDataList.clear();
                    }
                    mDataList.addAll(mNewDataList);
                    page_data = page_data + 1;
                } else {
                    // Any non-zero code shows the server message and leaves page_data and the list
                    // unchanged; the layout is still finished with SUCCEED.
                    GlobalMethod.showToast(mActivity, msg);
                }
                if (isRefresh) {
                    mLoadLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mLoadLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                mSpecialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                GlobalMethod.showToast(mActivity, "获取失败，请重试。");
                // page_data is unchanged on error, so it still tells whether a refresh or a
                // load-more is pending.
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
        // Page tracking is keyed by TAG and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
