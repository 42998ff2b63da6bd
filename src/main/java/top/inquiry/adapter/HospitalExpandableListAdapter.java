/*
 * Feeds an ExpandableListView with hospitals as groups and their doctors as children. Group rows
 * show the hospital icon, name and doctor count. Child rows show a doctor's details and an ask
 * button, which opens DialogUtil's ask-type dialog with the doctor, its two positions and the
 * listener given to setOnClickListener. Both kinds of row are recycled through the ViewHold stored
 * as the row's tag.
 */
package top.inquiry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.xutils.x;

import top.inquiry.MyApplication;
import top.inquiry.R;
import top.inquiry.bean.DoctorInfo;
import top.inquiry.bean.HospitalInfo;
import top.inquiry.fragment.SpecialFragment;
import top.inquiry.util.BitmapHelp;
import top.inquiry.util.DialogUtil;

public class HospitalExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mActivity;
    List<HospitalInfo> mHospitalList;

    /**
     * Read only when an ask button is clicked, so setting it after the rows are bound still takes
     * effect.
     */
    private SpecialFragment.MyListOnClickListener mOnClickListener;

    public HospitalExpandableListAdapter(Context context, List<HospitalInfo> mList) {
        mInflater = LayoutInflater.from(context);
        mHospitalList = mList;
        mActivity = context;
    }

    public void setOnClickListener(SpecialFragment.MyListOnClickListener btnListener) {
        mOnClickListener = btnListener;
    }

    @Override
    public int getGroupCount() {
        return mHospitalList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each hospital's doctor list must be non-null; the child count, getChild and the group
        // count label all read it directly.
        return mHospitalList.get(groupPosition).getDoctorlist().size();
    }

    @Override
    public HospitalInfo getGroup(int groupPosition) {
        return mHospitalList.get(groupPosition);
    }

    @Override
    public DoctorInfo getChild(int groupPosition, int childPosition) {
        return mHospitalList.get(groupPosition).getDoctorlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so two children in different groups share an id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // ViewHold serves both row types. Group rows fill only iv_head, tv_name and tv_size, and
        // child rows leave tv_size unset.
        final ViewHold mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_hospital_group, parent, false);
            mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }

        HospitalInfo mHospitalInfo = getGroup(groupPosition);

        String mPath = mHospitalInfo.getIcon();
        // getIcon must be non-null. An empty path falls back to the bundled icon, and this else
        // branch also replaces a picture left over in a recycled row.
        if (!mPath.isEmpty()) {
            x.image().bind(mViewHolder.iv_head, mPath, BitmapHelp.getImageOptions(mActivity));
        } else {
            mViewHolder.iv_head.setImageResource(R.drawable.beiyiicon);
        }

        mViewHolder.tv_name.setText(mHospitalInfo.getHospital());
        // Shown as the count in brackets; for example, a hospital with 4 doctors reads (4).
        mViewHolder.tv_size.setText("(" + mHospitalInfo.getDoctorlist().size() + ")");

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHold mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHold();
            convertView = mInflater.inflate(R.layout.item_special, parent, false);
            mViewHolder.mAskView = (TextView) convertView.findViewById(R.id.tv_ask);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mViewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            mViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHold) convertView.getTag();
        }

        final DoctorInfo mDoctor = getChild(groupPosition, childPosition);

        // A new listener is set on every bind, so a recycled row never opens the dialog for the
        // doctor it showed before. Setting a click listener makes a view clickable again, so the
        // setClickable calls below must come after this line.
        mViewHolder.mAskView.setOnClickListener(new View.OnClickListener() {// 只有在线的医生才能请求
            @Override
            public void onClick(View view) {
                DialogUtil.showAskTypeDialog(mActivity, mDoctor, groupPosition, childPosition, mOnClickListener);
            }
        });

        mViewHolder.tv_name.setText(mDoctor.getUsername());
        mViewHolder.tv_type.setText(mDoctor.getTitle());
        mViewHolder.tv_from.setText(mDoctor.getHospital() + "  " + mDoctor.getOffice());
        mViewHolder.tv_info.setText(mDoctor.getDescription());

        // A status2 of "2" greys the button and makes it inert. Any other value re-enables it,
        // which a recycled row may need after showing an inert doctor.
        if (mDoctor.getStatus2().equals("2")) {
            mViewHolder.mAskView.setClickable(false);
            mViewHolder.mAskView.setText("暂不接诊");
            mViewHolder.mAskView.setTextColor(mActivity.getResources().getColor(R.color.gray));
        } else {
            mViewHolder.mAskView.setClickable(true);
            mViewHolder.mAskView.setText("向他咨询");
            mViewHolder.mAskView.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryQian));

        }
        //如果是自己则不能向自己咨询
        if (mDoctor.getId().equals(MyApplication.getUser_ID())) {
            // Runs after the status branch so it overrides it; the text is cleared, but the colour
            // set above stays.
            mViewHolder.mAskView.setClickable(false);
            mViewHolder.mAskView.setText("");
        }

        // Same empty-path fallback as the group icon, using the default head image.
        String mPath = mDoctor.getThumb();
        if (!mPath.isEmpty()) {
            x.image().bind(mViewHolder.iv_head,
                    mPath, BitmapHelp.getImageOptions(mActivity));
        } else {
            mViewHolder.iv_head.setImageResource(R.drawable.head);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable, so the list can deliver child clicks as well as
        // the ask button's clicks.
        return true;
    }

    public class ViewHold {
        public ImageView iv_head;
        public TextView tv_size;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_from;
        public TextView tv_info;
        public TextView mAskView;
    }
}
