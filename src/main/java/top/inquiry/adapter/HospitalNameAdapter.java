/*
 * Feeds hospital entries to the shared pop-up list; each row shows the hospital field of the
 * entry.
 */
package top.inquiry.adapter;

import android.content.Context;

import java.util.List;

import top.inquiry.bean.HospitalNameInfo;

/**
 * 医院列表
 */
public class HospitalNameAdapter extends PopListAdapter<HospitalNameInfo.DataBean.InfoBean> {

    public HospitalNameAdapter(Context context, List<HospitalNameInfo.DataBean.InfoBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(HospitalNameInfo.DataBean.InfoBean item) {
        return item.getHospital();
    }
}
