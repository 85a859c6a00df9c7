/*
 * Binds a list of AlarmInfo records to alarm rows and date headers for a sticky-header list. Each
 * row shows the clock part of the alarm time, a channel label and the alarm type text from
 * QvAlarmCoreApi, coloured red when unread and grey when read. Tapping a row's select icon passes
 * its position, type text and record to the registered listener. Header ids and sections both come
 * from each record's section value, so consecutive rows with the same section share one date
 * header. Check marks and selected records are kept in two SparseArrays keyed by list position and
 * filled by selectAll.
 */
package com.taltalia.eye.alarm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.entity.AlarmInfo;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.entity.Mode;
import com.taltalia.eye.publico.widget.stickyListHeaders.StickyListHeadersAdapter;
import com.taltalia.eye.sdk.qv.api.QvAlarmCoreApi;
import com.taltalia.eye.sdk.qv.api.QvDeviceCoreApi;
import com.taltalia.qvlib.util.ClickFilter;

import java.util.ArrayList;
import java.util.List;

public class AlarmInfoAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

	/**
	 * Holds the caller's list itself, not a copy, because the constructor and setData assign it
	 * directly; removeAllInfo and removeAlarmInfo therefore change the caller's list too.
	 */
	private List<AlarmInfo> mData = new ArrayList<>();
	//Item Checked
	private SparseArray<Type> mTypeArray = new SparseArray<>();

	//被选的AlarmInfo
	private SparseArray<AlarmInfo> mSelectInfoArray = new SparseArray<>();

	private LayoutInflater mInflater;
	private OnItemSelectClickListener mItemSelectListener;
	private Context mContext;
	private Mode mMode;

	/**
	 * The listener is invoked without a null check in the click handler, so
	 * setOnItemSelectorListener must be called before any select icon can be tapped.
	 */
	public AlarmInfoAdapter(Context context, List<AlarmInfo> mData, Mode mode) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mData = mData;
		mMode = mode;
	}

	public interface OnItemSelectClickListener {
		void onItemSelected(int position, String alarmType, AlarmInfo info);
	}

	public void setOnItemSelectorListener(OnItemSelectClickListener listener) {
		this.mItemSelectListener = listener;
	}

	public void setData(List<AlarmInfo> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setMode(Mode mode) {
		mMode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public AlarmInfo getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_alarmlist, parent, false);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_devname);
			holder.tvChanelName = (TextView) convertView.findViewById(R.id.tv_channelname);
			holder.tvAlarmType = (TextView) convertView.findViewById(R.id.tv_alarmtype);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.img_item_alarm_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AlarmInfo info = getItem(position);

		// Takes the text after the first space of the time string, which is the clock part; a time
		// with no space throws ArrayIndexOutOfBoundsException here.
		holder.tvTime.setText(info.getTime().split(" ")[1]);
		String channelName = "";
		// 事件 40：报警输入，显示设备名与端口
		if (info.getEvent() == 40) {
			String inport = QvAlarmCoreApi.getInstance().parseAlarmInPort(info);
			channelName = QvDeviceCoreApi.getInstance().parseDeviceName(info.getChName()) + " " + mContext.getString(R.string.dev_port) + " : " + inport;
		} else {
			channelName = info.getChName();
		}
		holder.tvChanelName.setText(channelName);

		// Only MSG_STATE_READ counts as read; MSG_STATE_UNREAD and every other state, including
		// MESSAGE_STATE_CALL_ACCEPT, get the red unread styling.
		boolean hasRead = info.getMsgState() == AlarmInfo.MSG_STATE_READ;
		final String alarmType = QvAlarmCoreApi.getInstance().getAlarmTypeTextByServer(App.getInstance(), info.getEvent());
		holder.tvAlarmType.setText(alarmType);
		int color = Color.parseColor(hasRead ? "#767575" : "#ee1d24");
		holder.tvTime.setTextColor(color);
		holder.tvDevName.setTextColor(color);
		holder.tvChanelName.setTextColor(color);
		holder.tvAlarmType.setTextColor(color);
		holder.selectImg.setBackgroundResource(hasRead ? R.drawable.ico_alarminfor_select : R.drawable.ico_alarminfor_select_pre);
		// A new listener is attached on every bind so that a recycled row view reports the
		// position and record it currently shows, not the ones it showed first.
		holder.selectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that ClickFilter rejects for this view id are dropped, so a quick
				// repeated tap does not notify the listener twice.
				if (ClickFilter.filter(v.getId())) {
					return;
				}
				mItemSelectListener.onItemSelected(position, alarmType, info);
			}
		});
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A position past the end maps to section 0 instead of throwing.
		return position < getCount() ? getItem(position).getSection() : 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_alarm_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		String time = getItem(position).getTime();
		// The header shows the text before the first space of the time string, the date part.
		holder.text.setText(time.split(" ")[0]);
		return convertView;
	}

	/**
	 * header id 取自 AlarmInfo 的 section
	 */
	@Override
	public long getHeaderId(int position) {
		// Kept identical to getSectionForPosition, so header grouping and section lookup agree.
		return position < getCount() ? getItem(position).getSection() : 0;
	}

	public void clear() {
		// Resets only the check marks; mSelectInfoArray and the data are left as they are.
		mTypeArray.clear();
	}

	public enum Type {
		Checked,
		UnCheck;
	}

	public void removeAllInfo() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void removeAlarmInfo(List<AlarmInfo> infoList) {
		// AlarmInfo does not override equals, so records are matched by identity and only the same
		// instances held in mData are removed.
		mData.removeAll(infoList);
		for (AlarmInfo info : infoList) {
		}
		notifyDataSetChanged();
	}

	public void removeAlarmInfo(SparseArray<AlarmInfo> selectArray) {
		int size = selectArray.size();
	}

	/**
	 * 全选
	 */
	public void selectAll(boolean isAllSelect) {
		// Positions are the keys, so after the data shrinks, entries stored for positions beyond
		// the new size stay in both arrays.
		for (int i = 0; i < mData.size(); i++) {
			AlarmInfo selected = mSelectInfoArray.get(i, null);
			if (isAllSelect) {
				mTypeArray.put(i, Type.Checked);
				//将未被选中的AlarmInfo添加到mSelectInfoArray中
				if (selected == null) {
					AlarmInfo info = mData.get(i);
					mSelectInfoArray.put(i, info);
				}
			} else {
				mTypeArray.put(i, Type.UnCheck);
				//剔除已被选中的AlarmInfo
				if (selected != null) {
					mSelectInfoArray.delete(i);
				}
			}
		}
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private TextView tvAlarmId;
		private ImageView selectImg;
		private TextView tvDevName;
		private TextView tvTime;
		private TextView tvChanelName;
		private TextView tvAlarmType;
	}

	static class HeaderViewHolder {
		TextView text;
	}

	@Override
	public int getPositionForSection(int section) {
		// Every section maps to position 0, and getSections returns null.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
