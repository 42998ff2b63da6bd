/*
 * Feeds province entries to the shared pop-up list; each row shows the AddressBean's region_name.
 */
package top.inquiry.adapter;

import android.content.Context;

import java.util.List;

import top.inquiry.bean.ShengShiInfo;

/**
 * 省份列表
 */
public class ShengJiAdapter extends PopListAdapter<ShengShiInfo.DataBean.AddressBean> {

    public ShengJiAdapter(Context context, List<ShengShiInfo.DataBean.AddressBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(ShengShiInfo.DataBean.AddressBean item) {
        return item.getRegion_name();
    }
}
