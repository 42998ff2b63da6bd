/*
 * Feeds office entries to the shared pop-up list; each row shows the entry's office text.
 */
package top.inquiry.adapter;

import android.content.Context;

import java.util.List;

import top.inquiry.bean.OfficeNameInfo;

/**
 * 科室列表
 */
public class OfficeNameAdapter extends PopListAdapter<OfficeNameInfo.DataBean.OfficeBean> {

    public OfficeNameAdapter(Context context, List<OfficeNameInfo.DataBean.OfficeBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(OfficeNameInfo.DataBean.OfficeBean item) {
        return item.getOffice();
    }
}
