/*
 * Feeds bank entries to the shared pop-up list; each row shows the entry's bank_name.
 */
package top.inquiry.adapter;

import android.content.Context;

import java.util.List;

import top.inquiry.bean.BankNameInfo;

/**
 * 银行名称列表
 */
public class BankNameAdapter extends PopListAdapter<BankNameInfo.DataBean.BankBean> {

    public BankNameAdapter(Context context, List<BankNameInfo.DataBean.BankBean> list) {
        super(context, list);
    }

    @Override
    protected String getName(BankNameInfo.DataBean.BankBean item) {
        return item.getBank_name();
    }
}
