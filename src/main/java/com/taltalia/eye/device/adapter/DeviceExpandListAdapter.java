/*
 * Backs an ExpandableListView of groups, each holding one device or a collect folder, with their
 * channel children, in two show modes. In simple list mode each child row is one channel. In
 * thumbnail mode each group has exactly one child row holding a GridView served by
 * ChannelGridAdapter over all of that group's children. Groups arrive through updateGroups and
 * collected channels through setCollectDevicesAndGroup. Check state lives in the Group and Child
 * objects: click listeners toggle it and call notifyDataSetChanged, and getGroupView then
 * recomputes each group's all, partial or none state from its children. In SINGLE choice mode,
 * tapping a grid cell returns that channel as the hosting activity's result and finishes the
 * activity.
 */
package com.taltalia.eye.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.view.SelectChannelActivity;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Child;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.Group;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.util.ConvertUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表adaper
 */
public class DeviceExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * 简单列表
     */
    public static final int SIMPLE_LIST_MODE = 0;
    /**
     * 缩略图列表
     */
    public static final int THUMBNAIL_MODE = 1;
    public static final int ItemHeight = 48;
    /**
     * A source-only marker placed on show-mode parameters; the values used with it here are
     * SIMPLE_LIST_MODE and THUMBNAIL_MODE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowMode {
    }

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set in the constructor to 30dp in pixels and added to myPaddingLeft only on child rows, so
     * children sit indented past their group. For example, with paddingLeft 0 on a density-2.0
     * screen, child rows get 60px and group rows 0.
     */
    public int PaddingLeft;
    private int myPaddingLeft = 0;
    /**
     * Owned by the adapter: updateGroups copies the elements in, so later structural changes to
     * the caller's list do not reach it, while the Group objects themselves stay shared.
     */
    private List<Group> groupList = new ArrayList<>();
    /**
     * May be null until setCollectDevicesAndGroup runs, which is why every lookup goes through
     * hasCollectChild first.
     */
    private ArrayList<Child> collectChildList = null;
    private List<Group> collectGroupHs = null;
    private ChoiceMode choiceMode;
    private int mShowMode = SIMPLE_LIST_MODE;
    private boolean isShowRightArrow = false;
    /**
     * When this is 0, selecting a whole group leaves CHANNEL_TYPE_ZERO children as they are.
     */
    private int mListCategory = 0;
    private boolean isFromAlarm = false;

    public DeviceExpandListAdapter(Context context, int paddingLeft, ChoiceMode choiceMode, int listCategory) {
        this(context, paddingLeft, choiceMode, listCategory, false);
    }

    public DeviceExpandListAdapter(Context context, int paddingLeft, ChoiceMode choiceMode, int listCategory, boolean isFromAlarm) {
        super();
        this.context = context;
        myPaddingLeft = paddingLeft;
        this.choiceMode = choiceMode;
        // The inflater is fetched once here and reused by getChildItemView and getGroupItemView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PaddingLeft = ConvertUtils.dp2px(context, 30);

        mListCategory = listCategory;
        this.isFromAlarm = isFromAlarm;
    }

    public List<Group> getTreeNode() {
        return groupList;
    }
    public ArrayList<Child> getCollectChildList() {
        return collectChildList;
    }

    public ChoiceMode getChoiceMode() {
        return choiceMode;
    }

    public int getShowMode() {
        return mShowMode;
    }

    private void setShowMode(@ShowMode int showMode) {
        mShowMode = showMode;
    }

    /**
     * Replaces all groups with the given list's elements and redraws the list.
     */
    public void updateGroups(List<Group> list) {
        groupList.clear();
        groupList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Stores the lists without notifying, so collected icons change only on the next redraw.
     */
    public void setCollectDevicesAndGroup(ArrayList<Child> collectChannel, List<Group> collectGroups) {
        collectChildList = collectChannel;
        collectGroupHs = collectGroups;
    }

    /**
     * Clears the groups without notifying; the view keeps its old rows until a later notify.
     */
    public void removeAll() {
        groupList.clear();
    }

    /**
     * The layout depends on the current mode and is inflated without a parent, so root layout
     * parameters are dropped.
     */
    public View getChildItemView() {
        if (mShowMode == SIMPLE_LIST_MODE) {
            return mInflater.inflate(R.layout.item_child_device, null);
        } else {
            return mInflater.inflate(R.layout.device_explist_item_channel_grid, null);
        }
    }

    public RelativeLayout getGroupItemView(Context context) {
        return (RelativeLayout) mInflater.inflate(R.layout.item_device_group, null);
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {

        return groupList.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Child item = getChild(groupPosition, childPosition); // 取得对象
        Group group = getGroup(groupPosition);

        ChildListItemViewHolder itemViewHolder = null;
        ChildGridViewHolder gridViewHolder = null;

        if (convertView == null) {
            convertView = getChildItemView();
            if (mShowMode != SIMPLE_LIST_MODE) {
                gridViewHolder = new ChildGridViewHolder();
                gridViewHolder.gridView = (GridView) convertView.findViewById(R.id.device_gv_channel_grid);
                convertView.setTag(gridViewHolder);
            } else {
                itemViewHolder = new ChildListItemViewHolder();
                itemViewHolder.devTypeAndStatus = (ImageView) convertView.findViewById(R.id.iv_dev_type_status);// 设备图片
                itemViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_device);
                itemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_device);
                itemViewHolder.ivRightArrow = (ImageView) convertView.findViewById(R.id.device_iv_right_arrow);
                convertView.setPadding(myPaddingLeft + PaddingLeft, 0, 0, 0);
                convertView.setTag(itemViewHolder);
            }
        } else {
            if (mShowMode != SIMPLE_LIST_MODE) {
                if (convertView.getTag() instanceof ChildGridViewHolder) {
                    gridViewHolder = (ChildGridViewHolder) convertView.getTag();
                } else {
                    convertView = getChildItemView();
                    gridViewHolder = new ChildGridViewHolder();
                    gridViewHolder.gridView = (GridView) convertView.findViewById(R.id.device_gv_channel_grid);
                    convertView.setTag(gridViewHolder);
                }
            } else {
                if (convertView.getTag() instanceof ChildListItemViewHolder) {
                    itemViewHolder = (ChildListItemViewHolder) convertView.getTag();
                } else {
                    // This rebuilt list row never looks up ivRightArrow, so it stays null here,
                    // and the arrow code below is skipped by its null checks.
                    convertView = getChildItemView();
                    itemViewHolder = new ChildListItemViewHolder();
                    itemViewHolder.devTypeAndStatus = (ImageView) convertView.findViewById(R.id.iv_dev_type_status);// 设备图片
                    itemViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_device);
                    itemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_device);
                    convertView.setPadding(myPaddingLeft + PaddingLeft, 0, 0, 0);
                    convertView.setTag(itemViewHolder);
                }
            }
        }
        if (mShowMode == SIMPLE_LIST_MODE) {
            // A guard: in list mode the branches above always set itemViewHolder, so this returns
            // early only if that ever fails.
            if (itemViewHolder == null) {
                return convertView;
            }
            Channel channel = item.getChannel();
            // Alarm-input channels use their own online and offline icons and ignore collect
            // state.
            if (channel.getChanType() == Channel.CHANNEL_TYPE_ALARM_IN) {
                itemViewHolder.devTypeAndStatus.setImageResource(channel.isShowOnline() ? R.drawable.device_alarm_in_online : R.drawable.device_alarm_in_offline);
            } else {
                if (channel.isShowOnline()) {
                    if (hasCollectChild() && collectChildList.contains(item)) {
                        itemViewHolder.devTypeAndStatus.setImageResource(R.drawable.devicelist_icon_channelcollectonline);
                    } else {
                        itemViewHolder.devTypeAndStatus.setImageResource(R.drawable.devicelist_icon_channelonline);
                    }
                } else {
                    if (hasCollectChild() && collectChildList.contains(item)) {
                        itemViewHolder.devTypeAndStatus.setImageResource(R.drawable.device_btn_collect_channel_list);
                    } else {
                        itemViewHolder.devTypeAndStatus.setImageResource(R.drawable.devicelist_icon_channel);
                    }
                }
            }

            itemViewHolder.textView.setText(item.getChannel().getChanName());
            if (choiceMode == ChoiceMode.SINGLE) {
                itemViewHolder.checkBox.setVisibility(View.GONE);
                if (itemViewHolder.ivRightArrow != null) {
                    itemViewHolder.ivRightArrow.setVisibility(isShowRightArrow() ? View.VISIBLE : View.GONE);
                }
            } else {
                itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                itemViewHolder.checkBox.setChecked(item.isChecked());
                // A new listener is attached on each bind so that it captures this row's current
                // positions, which keeps recycled rows toggling the right child.
                itemViewHolder.checkBox.setOnClickListener(new OnChildCheckBoxClick(groupPosition, childPosition));
                if (itemViewHolder.ivRightArrow != null) {
                    itemViewHolder.ivRightArrow.setVisibility(View.GONE);
                }
            }
        } else {
            if (gridViewHolder == null) {
                return convertView;
            }
            // A fresh grid adapter is made on each bind over this group's children. The grid index
            // therefore equals the child index, which the click handler below relies on.
            final ChannelGridAdapter channelGridAdapter = new ChannelGridAdapter(context, group, this);

            //设置GridView的适配器
            gridViewHolder.gridView.setAdapter(channelGridAdapter);
            gridViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int expChildPosition, long id) {
                    // In SINGLE mode the tapped child is toggled and its channel is returned at
                    // once as the activity result. Otherwise the click toggles the child's check
                    // and redraws the list.
                    if (choiceMode == ChoiceMode.SINGLE) {
                        Child child = getChild(groupPosition, expChildPosition);
                        child.toggle();
                        selectSingleChannel(getChild(groupPosition, expChildPosition).getChannel());
                    } else {
                        handleClick(expChildPosition, groupPosition);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 点选某一个通道
     */
    private void selectSingleChannel(Channel channel) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        List<Channel> mChannels = new ArrayList<>();
        mChannels.add(channel);
        mBundle.putSerializable("selectedDevices", (Serializable) mChannels);
        intent.putExtras(mBundle);
        if (context instanceof Activity) {
            ((Activity) context).setResult(SelectChannelActivity.RESULT_CODE_SINGLE_CHOICE, intent);
            ((Activity) context).finish();
        }
    }

    @Deprecated
    private Object initChildView(View convertView) {
        convertView = getChildItemView();
        if (mShowMode == SIMPLE_LIST_MODE) {
            ChildListItemViewHolder itemViewHolder = new ChildListItemViewHolder();
            itemViewHolder.devTypeAndStatus = (ImageView) convertView.findViewById(R.id.iv_dev_type_status);// 设备图片
            itemViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_device);
            itemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_device);
            convertView.setPadding(myPaddingLeft + PaddingLeft, 0, 0, 0);
            convertView.setTag(itemViewHolder);
            return itemViewHolder;
        } else {
            ChildGridViewHolder gridViewHolder = new ChildGridViewHolder();
            gridViewHolder.gridView = (GridView) convertView.findViewById(R.id.device_gv_channel_grid);
            convertView.setTag(gridViewHolder);
            return gridViewHolder;
        }
    }

    // 设置图片属性
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * False both when no list was set and when the list is empty.
     */
    public boolean hasCollectChild() {
        return collectChildList != null && collectChildList.size() > 0;
    }

    public void handleClick(int childPosition, int groupPosition) {
        // Redrawing the whole list also makes getGroupView recount the group's selected children,
        // so the group box follows this change.
        getChild(groupPosition, childPosition).toggle(); // 子项改变
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Thumbnail mode always reports one child row per group, the row holding the grid, even
        // when the group has no children.
        if (mShowMode == SIMPLE_LIST_MODE) {
            return groupList.get(groupPosition).getChildCount();
        } else {
            return 1;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Group getGroup(int groupPosition) {

        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groupList.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Group item = getGroup(groupPosition); // 获接口对像
        if (convertView == null) {
            convertView = getGroupItemView(context);
        }
        RelativeLayout rlGroup = (RelativeLayout) convertView.findViewById(R.id.rl_devlist_item);
        // Group rows get only the caller's padding; child rows add PaddingLeft on top of it.
        rlGroup.setPadding(myPaddingLeft, 0, 0, 0);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_device);
        TextView tvDevice = (TextView) convertView.findViewById(R.id.tv_item_device);
        tvDevice.setText(item.getTitle()); // 设置文本值
        ImageView ivGroup = (ImageView) convertView.findViewById(R.id.iv_groupindicator);
        ImageView devTypeAndStatus = (ImageView) convertView.findViewById(R.id.iv_dev_type_status);// 设备图片
        if (isExpanded) {
            ivGroup.setImageResource(R.drawable.icon_arrowlistdown);
        } else {
            ivGroup.setImageResource(R.drawable.icon_arrowlistright);
        }

        Device device = item.getDevice();
        if (device != null) {
            // Opened from alarms, the expand arrow shows only for cloud devices. INVISIBLE keeps
            // its space, so the titles still line up.
            if (isFromAlarm) {
                ivGroup.setVisibility(device.isHsCloudDevice() ? View.VISIBLE : View.INVISIBLE);
            }
            //判断设备是单通道还是多通道
            if (device.getChannelNum() > 1) {
                //多通道
                if (device.isShowOnline()) {//在线
                    devTypeAndStatus.setImageResource((device.isShareDevice() ? R.drawable.devicelist_icon_devicdvr_share_on : R.drawable.devicelist_icon_devicdvr_on));
                } else {
                    devTypeAndStatus.setImageResource(device.isShareDevice() ? R.drawable.devicelist_icon_devicdvr_share : R.drawable.devicelist_icon_devicdvr);
                }
            } else {
                //单通道
                if (device.isShowOnline()) {//在线
                    devTypeAndStatus.setImageResource((device.isShareDevice() ? R.drawable.devicelist_icon_device_ipc_share_on : R.drawable.devicelist_icon_device_ipc_on));
                } else {
                    devTypeAndStatus.setImageResource((device.isShareDevice() ? R.drawable.devicelist_icon_device_ipc_share_off : R.drawable.devicelist_icon_device_ipc_off));
                }
            }
        } else {
            // A group without a device is the collect folder and gets the folder icon.
            devTypeAndStatus.setImageResource(R.drawable.devicelist_icon_collectfile2);
        }

        Drawable drawable = null;
        if (choiceMode == ChoiceMode.SINGLE) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            boolean select = false;
            int selectedNum = item.getSelectedChildCount();
            int childNum = item.getChildCount();
            // The group box is tri-state. With 4 children, 4 selected gives the "all" drawable and
            // checked, 2 selected gives "notall" and still checked, and 0 selected gives the empty
            // drawable and unchecked. A group with no children falls into the last case.
            if ((selectedNum == childNum) && childNum != 0) {
                select = true;// 组选
                drawable = context.getResources().getDrawable(R.drawable.btn_singlebox_all);
                checkBox.setChecked(true);
            } else if (selectedNum > 0 && selectedNum < childNum) {
                select = true;
                drawable = context.getResources().getDrawable(R.drawable.btn_singlebox_notall);
                checkBox.setChecked(true);
            } else if (selectedNum == 0) {
                drawable = context.getResources().getDrawable(R.drawable.btn_singlebox_n);
                checkBox.setChecked(false);
            }
            // Syncing the group flag to what is shown lets GroupCheckBoxClick's toggle start from
            // it. A partly selected group counts as checked, so a tap on it clears every child.
            item.setChecked(select);
            // The state drawable is placed at the right end of the check box.
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            checkBox.setOnClickListener(new GroupCheckBoxClick(groupPosition));
        }
        return convertView;
    }

    /**
     * Does nothing when the mode is unchanged; otherwise the redraw rebuilds child rows whose
     * holder type no longer fits the mode.
     */
    public void updateShowMode(@ShowMode int mode) {
        if (mShowMode != mode) {
            setShowMode(mode);
            notifyDataSetChanged();
        }
    }

    public int getListCategory() {
        return mListCategory;
    }

    public void setListCategory(int listCategory) {
        mListCategory = listCategory;
    }

    public boolean isShowRightArrow() {
        return isShowRightArrow;
    }

    public void setShowRightArrow(boolean showRightArrow) {
        isShowRightArrow = showRightArrow;
    }

    static class ChildListItemViewHolder {
        TextView textView;
        ImageView devTypeAndStatus;
        CheckBox checkBox;
        ImageView ivRightArrow;
    }

    static class ChildGridViewHolder {
        GridView gridView;
    }

    /** 通道选择事件处理 */
    public class OnChildCheckBoxClick implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        OnChildCheckBoxClick(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            handleClick(childPosition, groupPosition);
        }
    }

    /** 设备全选择事件处理 */
    class GroupCheckBoxClick implements View.OnClickListener {
        private int groupPosition;

        GroupCheckBoxClick(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            groupList.get(groupPosition).toggle();
            int size = groupList.get(groupPosition).getChildCount();
            boolean checked = groupList.get(groupPosition).getChecked();
            for (int i = 0; i < size; i++) {
                Child item = getChild(groupPosition, i);
                if (checked && item.getChannel().getChanType() == Channel.CHANNEL_TYPE_ZERO && mListCategory == 0) {
                } else {
                    item.setChecked(checked, true);
                }
            }
            // Redraws so every group and child box reflects the new state.
            notifyDataSetChanged();
        }
    }
}
