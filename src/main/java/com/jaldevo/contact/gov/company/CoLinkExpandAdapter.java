/*
 * Backs a two-level expandable list in which each group is an organization labeled from a
 * CompanyTree entry, and each child is a GovContactData contact taken from the parallel list at
 * the same index. Each child row is one of two kinds: a row whose user name is the marker "add
 * linkman", or a swipeable contact row with call, message, detail, delete and change actions. Taps
 * are not handled here but forwarded to listener interfaces the host registers. Call and message
 * taps first record the contact as a frequent contact through CurrentContact. setData and
 * removeData replace or shrink the lists and then trigger a redraw.
 */
package com.jaldevo.contact.gov.company;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.data.CompanyTree;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;

import java.util.List;

public class CoLinkExpandAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Group labels, read by index in getGroupView; this list must hold at least as many entries as
     * mData has groups, since the group count comes from mData.
     */
    private List<CompanyTree> mGroupStrings = null;
    /**
     * One child list per group: the outer index is the group position and the inner index is the
     * child position. removeData changes these lists in place.
     */
    private List<List<GovContactData>> mData = null;
    private CoLinkExpandAdapter.onItemDetailListener mOnItemDetailListener;
    private CoLinkExpandAdapter.onItemCallListener mOnItemCallListener;
    private CoLinkExpandAdapter.onItemMsgListener mOnItemMsgListener;
    private CoLinkExpandAdapter.onItemAddListener mOnItemAddListener;
    /**
     * Receives the delete and change actions from the swipe menu; while it is null, those buttons
     * do nothing.
     */
    private onSwipeListener mOnSwipeListener;

    public CoLinkExpandAdapter(Context context, List<CompanyTree> groupStrings,
                               List<List<GovContactData>> data) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupStrings = groupStrings;
        mData = data;
    }

    /**
     * Swaps in both lists by reference, without copying, and redraws; the two lists must stay
     * index-aligned just as in the constructor.
     */
    public void setData(List<CompanyTree> groupStrings,
                        List<List<GovContactData>> data, boolean flag) {
        mGroupStrings = groupStrings;
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the contact lists, not from mGroupStrings.
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).size();
    }

    @Override
    public List<GovContactData> getGroup(int groupPosition) {
        // Returns the group's contact list rather than its CompanyTree label.
        return mData.get(groupPosition);
    }

    @Override
    public GovContactData getChild(int groupPosition, int childPosition) {
        return (mData.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and repeat across groups, which matches hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_govern_contact_listview, null);

        }
        // The holder is only a local lookup: the label view is found and set again on every call,
        // whether or not the view was recycled.
        holder = new GroupViewHolder();
        holder.mGroupName = (TextView) convertView
                .findViewById(R.id.id_treenode_label);
        holder.mGroupName.setText(mGroupStrings.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_common_company_member_with_delete, null);
        }

        // Final copy for the click handlers below, which close this row's swipe menu.
        final View finalConvertView = convertView;

        holder = new ChildViewHolder();

        holder.tel = (ImageView) convertView
                .findViewById(R.id.item_common_tel);

        holder.msg = (ImageView) convertView
                .findViewById(R.id.item_common_msg);
        holder.mChildName = (TextView) convertView
                .findViewById(R.id.item_member_name);
        holder.mPosition = (TextView) convertView
                .findViewById(R.id.item_member_position);
        holder.infoRl = (RelativeLayout) convertView
                .findViewById(R.id.info);
        holder.addLl = (LinearLayout) convertView
                .findViewById(R.id.item_add_company_linkman);
        holder.btnDelete = (Button) convertView
                .findViewById(R.id.btnDelete);
        holder.btnChange = (Button) convertView
                .findViewById(R.id.btnChange);
        holder.contentLl = (LinearLayout) convertView
                .findViewById(R.id.item_common_member_content);

        // A null child skips all binding and listener setup, and the view is returned as it was
        // inflated or recycled.
        if (getChild(groupPosition, childPosition) != null) {
            // The user name "add linkman" marks a special row: the add layout is shown in place of
            // the name and position block.
            if ("add linkman".equals(getChild(groupPosition, childPosition).getUserName())) {
                holder.addLl.setVisibility(View.VISIBLE);
                holder.infoRl.setVisibility(View.GONE);
            } else {
                holder.addLl.setVisibility(View.GONE);
                holder.infoRl.setVisibility(View.VISIBLE);
                // A null name or category clears the text, so a recycled row does not keep showing
                // the previous contact's values.
                if (getChild(groupPosition, childPosition).getUserName() != null) {
                    holder.mChildName.setText(getChild(groupPosition, childPosition).getUserName());
                } else {
                    holder.mChildName.setText("");
                }

                if (getChild(groupPosition, childPosition).getCategoryName() != null) {
                    holder.mPosition.setText(getChild(groupPosition, childPosition).getCategoryName());
                } else {
                    holder.mPosition.setText("");
                }

            }

            // The cast requires the root of the child layout to be a SwipeMenuLayout. The marker
            // row cannot be swiped; every other row is swipeable with left swipe enabled.
            if ("add linkman".equals(getChild(groupPosition, childPosition).getUserName())) {
                SwipeMenuLayout mSwipeMenuLayout = ((SwipeMenuLayout) convertView);
                mSwipeMenuLayout.setSwipeEnable(false);
            } else {
                SwipeMenuLayout mSwipeMenuLayout = ((SwipeMenuLayout) convertView);
                mSwipeMenuLayout.setSwipeEnable(true);
                mSwipeMenuLayout.setIos(false).setLeftSwipe(true);
                // Closes the swipe menu first, then reports the current child object at the
                // clicked positions.
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnSwipeListener != null) {
                            ((SwipeMenuLayout) finalConvertView).quickClose();
                            mOnSwipeListener.onDel(groupPosition, childPosition, getChild(groupPosition, childPosition));
                        }
                    }
                });

                holder.btnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnSwipeListener != null) {
                            ((SwipeMenuLayout) finalConvertView).quickClose();
                            // Same pattern as delete, but reported through onTop.
                            mOnSwipeListener.onTop(groupPosition, childPosition, getChild(groupPosition, childPosition));
                        }
                    }
                });

            }

            holder.contentLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // There is no null check here, so setOnItemDetailClickListener must be called
                    // before any row's content area can be tapped.
                    mOnItemDetailListener.onDetailClick(groupPosition,
                            childPosition, getChild(groupPosition, childPosition));
                }
            });

            holder.tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-null, non-empty phone goes on. Otherwise a toast is shown, and
                    // neither the frequent-contact record nor the call listener is reached.
                    if (getChild(groupPosition, childPosition).getPhone()!=null&&
                            !StringUtils.isEmpty(getChild(groupPosition, childPosition).getPhone())) {
                        FreqContactData freqContactData = new FreqContactData();
                        freqContactData.setType("gov");
                        // Writes the group's name into the contact object itself, so the saved
                        // frequent contact and the listener both see the company name; a null
                        // group name leaves any existing value in place.
                        if (mGroupStrings.get(groupPosition).getName() != null) {
                            getChild(groupPosition, childPosition).setComName(mGroupStrings.get(groupPosition).getName());
                        }
                        freqContactData.setGovContactData(getChild(groupPosition, childPosition));
                        // The contact is recorded before the call listener fires, and that
                        // listener must also be set beforehand.
                        CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                        mOnItemCallListener.onCallClick(groupPosition,
                                childPosition, getChild(groupPosition, childPosition));
                    } else {
                        ToastUtil.showCenterToast(R.string.no_phone_num);
                    }

                }
            });

            holder.msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the call button, messaging saves the contact even when it has no
                    // phone number.
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("gov");
                    if (mGroupStrings.get(groupPosition).getName() != null) {
                        getChild(groupPosition, childPosition).setComName(mGroupStrings.get(groupPosition).getName());
                    }
                    freqContactData.setGovContactData(getChild(groupPosition, childPosition));
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    mOnItemMsgListener.onMsgClick(groupPosition,
                            childPosition, getChild(groupPosition, childPosition));
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Removes one child from its group's list in place. The group stays even when it becomes
     * empty, and an out-of-range childPosition throws.
     */
    public void removeData(int groupPosition,int childPosition){
        mData.get(groupPosition).remove(childPosition);
        notifyDataSetChanged();
    }

    public void setOnItemDetailClickListener(CoLinkExpandAdapter.onItemDetailListener onItemListener) {
        mOnItemDetailListener = onItemListener;
    }

    public void setOnItemCallClickListener(CoLinkExpandAdapter.onItemCallListener onItemCallListener) {
        mOnItemCallListener = onItemCallListener;
    }

    public void setOnItemMsgClickListener(CoLinkExpandAdapter.onItemMsgListener onItemMsgListener) {
        mOnItemMsgListener = onItemMsgListener;
    }

    public void setOnItemAddClickListener(CoLinkExpandAdapter.onItemAddListener onItemAddListener) {
        mOnItemAddListener = onItemAddListener;
    }

    /**
     * Despite the Del name, this getter and its setter manage the swipe listener that handles both
     * delete and change.
     */
    public CoLinkExpandAdapter.onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(CoLinkExpandAdapter.onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    public interface onItemCallListener {
        void onCallClick(int groupPosition, int childPosition,GovContactData govContactData);
    }

    public interface onItemMsgListener {
        void onMsgClick(int groupPosition, int childPosition,GovContactData govContactData);
    }

    public interface onItemDetailListener {
        void onDetailClick(int groupPosition,
                           int childPosition,GovContactData govContactData);
    }

    public interface onItemAddListener {
        void onAddClick(int groupPosition,
                        int childPosition);
    }

    /**
     * onDel fires from btnDelete and onTop fires from btnChange.
     */
    public interface onSwipeListener {
        void onDel(int groupPosition,
                   int childPosition,GovContactData govContactData);

        void onTop(int groupPosition,
                   int childPosition,GovContactData govContactData);
    }

    private class GroupViewHolder {
        TextView mGroupName;
    }

    /**
     * View references for one child row, rebuilt on every getChildView call.
     */
    private class ChildViewHolder {

        TextView mChildName;
        TextView mPosition;
        ImageView msg;
        ImageView tel;
        RelativeLayout infoRl;
        LinearLayout addLl;
        Button btnDelete;
        Button btnChange;
        private LinearLayout contentLl;
    }
}
