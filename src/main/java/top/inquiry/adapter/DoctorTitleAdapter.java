/*
 * Feeds doctor title entries to the shared pop-up list; each row shows the entry's doctortitle
 * text.
 */
package top.inquiry.adapter;

import android.content.Context;

import java.util.List;

import top.inquiry.bean.DoctorTitleInfo;

/**
 * 职称列表
 */
public class DoctorTitleAdapter extends PopListAdapter<DoctorTitleInfo.DataBean.DoctortitleBean> {

    public DoctorTitleAdapter(Context context, List<DoctorTitleInfo.DataBean.DoctortitleBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(DoctorTitleInfo.DataBean.DoctortitleBean item) {
        return item.getDoctortitle();
    }
}
