/*
 * Base for the pop-up choice lists. It holds the item list and builds every row from
 * item_pop_list, filling tv_name with whatever the subclass's getName returns for that item. Rows
 * are recycled through a ViewHold tag, so a subclass only has to supply the label.
 */
package top.inquiry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import top.inquiry.R;

/**
 * 弹出选择列表的适配器：第 i 行显示列表第 i 项的名字
 */
public abstract class PopListAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private LayoutInflater mInflater;

    public PopListAdapter(Context context, List<T> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 行上显示的文字
     */
    protected abstract String getName(T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are only meaningful while the list order stays
        // unchanged.
        return position;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold mViewHolder;
        // A new row is inflated and its text view cached in the tag; a recycled row reuses that
        // cache, so only the text changes.
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_pop_list, parent, false);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }
        // A null name shows as empty text, because TextView treats null as an empty string.
        mViewHolder.tv_name.setText(getName(getItem(position)));
        return convertView;
    }

    public class ViewHold {
        public TextView tv_name;
    }
}
