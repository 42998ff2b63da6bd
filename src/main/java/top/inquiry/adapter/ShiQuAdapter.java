/*
 * Feeds city entries to the shared pop-up list; each row shows the ChildBean's region_name.
 */
package top.inquiry.adapter;

import android.content.Context;

import java.util.List;

import top.inquiry.bean.ShengShiInfo;

/**
 * 城市列表
 */
public class ShiQuAdapter extends PopListAdapter<ShengShiInfo.DataBean.AddressBean.ChildBean> {

    public ShiQuAdapter(Context context, List<ShengShiInfo.DataBean.AddressBean.ChildBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(ShengShiInfo.DataBean.AddressBean.ChildBean item) {
        return item.getRegion_name();
    }
}
