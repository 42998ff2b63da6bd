/*
 * Searches for doctors by keyword and shows the results as a paged list. The search text,
 * pull-to-refresh and pull-to-load-more all lead into getData(). getData() posts the keyword with
 * the shared page_data counter. On success it either replaces mDataList (page 1) or adds to it,
 * and then notifies SpecialAdapter. Tapping a row opens DoctorDetailsActivity, and the adapter's
 * two buttons open BingLiActivity with an is_shipin flag. mIntent is a shared scratch field: each
 * handler sets it, starts it and clears it back to null.
 */
package top.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import top.inquiry.adapter.SpecialAdapter;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.fragment.SpecialFragment;
import top.inquiry.pullableview.PullToRefreshLayout;
import top.inquiry.pullableview.PullableListView;
import top.inquiry.util.GlobalMethod;
import top.inquiry.util.HttpHelp;
import top.inquiry.util.Param;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName() + "::::::::::::";
    @ViewInject(R.id.iv_back)
    private ImageView mBackView;
    @ViewInject(R.id.et_serch)
    private EditText mSerchEdit;
    @ViewInject(R.id.tv_serch)
    private TextView mSerchText;
    @ViewInject(R.id.pl_load)
    private PullToRefreshLayout mLoadLayout;
    @ViewInject(R.id.lv_list)
    private PullableListView mListView;
    Intent mIntent;
    /**
     * The list shown by SpecialAdapter. It is only changed in place with clear and addAll, and
     * notifyDataSetChanged is called afterwards.
     */
    private List<DoctorInfo> mDataList = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It is reset to 1 for a refresh or a new search. It
     * moves forward only after a successful page, so a failed load-more asks for the same page
     * again.
     */
    private int page_data = 1;
    SpecialAdapter mSpecialAdapter;
    String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mBackView.setOnClickListener(this);
        mSerchText.setOnClickListener(this);
        mLoadLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page_data = 1;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more leaves page_data as it is, so it fetches the page after the last
                // successful one.
                getData();
            }
        });
        mSpecialAdapter = new SpecialAdapter(mActivity, mDataList);
        mListView.setAdapter(mSpecialAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoctorInfo mDoctor = mDataList.get(position);
                mIntent = new Intent(mActivity, DoctorDetailsActivity.class);
                mIntent.putExtra("doctor", mDoctor);
                startActivity(mIntent);
                // Cleared so that the shared mIntent is not started a second time by a later null
                // check in onClick.
                mIntent = null;
            }
        });
        mSpecialAdapter.setOnClickListener(new SpecialFragment.MyListOnClickListener() {
            @Override
            public void onClick(View v) {

            }

            @Override
            public void onClick(View v, int group, int child) {
                switch (v.getId()) {
                    case R.id.btn_tuwen:
                        mIntent = new Intent(mActivity, BingLiActivity.class);
                        mIntent.putExtra("doctor", mDataList.get(group));
                        mIntent.putExtra("is_shipin", false);
                        break;
                    case R.id.btn_shipin:
                        mIntent = new Intent(mActivity, BingLiActivity.class);
                        mIntent.putExtra("doctor", mDataList.get(group));
                        mIntent.putExtra("is_shipin", true);
                        break;
                }
                // An id that matches neither case leaves mIntent null, so nothing is started.
                if (mIntent != null) {
                    startActivity(mIntent);
                    mIntent = null;
                }
            }
        });
    }

    public void getData() {
        // The keyword is read again from the edit box on every call, so a load-more uses whatever
        // text is in the box at that moment.
        mKeyword = mSerchEdit.getText().toString().trim();
        if (mKeyword.isEmpty()) {
            mSerchEdit.requestFocus();
            GlobalMethod.showToast(mActivity, "请输入关键字");
            // Page 1 is taken for a refresh and any later page for a load-more; either call ends
            // whichever pull is running.
            if (page_data == 1) {
                mLoadLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                mLoadLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            return;
        }
        RequestParams mParams = new RequestParams(Param.Url.ROOT);
        mParams.addParameter("service", Param.Url.Doctor_SearchDoctorList);
        mParams.addParameter("page", page_data);
        mParams.addParameter("keyword", mKeyword);
        mParams.addParameter("id", MyApplication.getUser_ID());
        mParams.addParameter("size", Param.Value.size);
        // This string is built only for the log line; the request itself is sent from mParams.
        String url = "?service=" + Param.Url.Doctor_SearchDoctorList + "&keyword=" + mKeyword + "&page=" + page_data + "&size=10&id=" + MyApplication.getUser_ID();
        LogUtil.d(TAG + "Doctor_SearchDoctorList onRequst:" + url);
        HttpHelp.sendPost(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG + "Doctor_SearchDoctorList onSuccess:" + result.toString());
                // Captured before page_data++ below. Example: a successful refresh of page 1 moves
                // page_data to 2, and without this flag the finish call would go to loadmoreFinish
                // instead of refreshFinish.
                boolean isRefresh = page_data == 1;
                // Response shape: the top-level data object holds code, msg and info, and info is
                // the array of doctors.
                String mData = JSON.parseObject(result).getString("data");
                String mCode = JSON.parseObject(mData).getString("code");
                String msg = JSON.parseObject(mData).getString("msg");
                String dataList = JSON.parseObject(mData).getString("info");
                // Any code other than "0" leaves both the list and page_data unchanged, but msg is
                // still shown below.
                if ("0".equals(mCode)) {
                    List<DoctorInfo> mNewDataList = JSON.parseArray(dataList, DoctorInfo.class);
                    if (page_data == 1) {
                        mDataList.clear();//清空list
                    }
                    mDataList.addAll(mNewDataList);
                    page_data++;
                }
                GlobalMethod.showToast(mActivity, msg);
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
                // page_data is not advanced on failure, so it still tells a refresh apart from a
                // load-more.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                mIntent = new Intent(this, RegisterActivity.class);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_serch:
                // A search started from the text always begins at page 1, so its results replace
                // the old list.
                page_data = 1;
                getData();
                break;
        }
        if (mIntent != null) {
            startActivity(mIntent);
            mIntent = null;
        }
    }

}
