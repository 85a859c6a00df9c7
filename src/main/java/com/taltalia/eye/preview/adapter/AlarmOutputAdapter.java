/*
 * Backs a list of alarm outputs, where each row shows the output's name and a button labelled with
 * its current mode. Mode labels come from the string array alarm_output_Set. Tapping a row's
 * button opens a popup with the three mode choices, and the current one is shaded grey. Picking a
 * choice writes the mode string onto that QvAlarmOut in place, redraws the list, closes the popup
 * and passes the item to the operation listener. The list is held by reference, so changes land on
 * the caller's objects.
 */
package com.taltalia.eye.preview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.qvnet.device.entity.QvAlarmOut;

import java.util.List;

public class AlarmOutputAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<QvAlarmOut> alarmList;
	/**
	 * Indexed as 0 = schedule, 1 = manual, 2 = stop by both getTypeStr and the popup, so the array
	 * needs at least three entries.
	 */
	private String[] setSelects;
	/**
	 * Shared across calls and reset at the start of each getView, so it only means something
	 * within a single getView.
	 */
	private ViewHolder mHolder;
	private SimpleOperationListener operationListener;

	public AlarmOutputAdapter(List<QvAlarmOut> list, Context context, SimpleOperationListener operationListener) {
		this.alarmList = list;
		this.context = context;
		this.operationListener = operationListener;
		this.mInflater=LayoutInflater.from(context);
		setSelects = this.context.getResources().getStringArray(R.array.alarm_output_Set);
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}


	@Override
	public Object getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they follow the row slot, not the QvAlarmOut, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mHolder = null;
		final QvAlarmOut info = alarmList.get(position);
		// Only a freshly inflated row builds and tags a holder; a recycled row reads back the
		// holder it already carries.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_alarmoutput, parent,false);
			mHolder=new ViewHolder();
			mHolder.name = (TextView) convertView.findViewById(R.id.tv_alarm_device_name);
			mHolder.btnSettings = (Button) convertView.findViewById(R.id.btn_alarm_out_settings);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		mHolder.name.setText(info.getName());
		mHolder.btnSettings.setText(getTypeStr(info.getType()));
		// The listener is replaced on every bind, so a recycled row opens the popup for its
		// current item and position rather than the one it showed before.
		mHolder.btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v,info,position);

			}
		});
		return convertView;
	}

	/**
	 * An unrecognised type gives an empty label. A null type throws NullPointerException, because
	 * Java's switch on a String dereferences it.
	 */
	private String getTypeStr(String type) {
		String typeStr = "";
		switch (type) {
			case "manual"://手动
				typeStr = setSelects[1];
				break;
			case "schedule"://计划
				typeStr = setSelects[0];
				break;
			case "stop"://停止
				typeStr = setSelects[2];
				break;
			default:
				break;
		}
		return typeStr;
	}

	private void showPopupWindow(final View view,final QvAlarmOut info,final int position) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View selView = layoutInflater.inflate(R.layout.alarm_out_popwindows,null);// 加载布局文件

		final Button schedule = (Button) selView.findViewById(R.id.btn_alarm_out_schedule);
		final Button manual = (Button) selView.findViewById(R.id.btn_alarm_out_manual);
		final Button stop = (Button) selView.findViewById(R.id.btn_alarm_out_stop);
		schedule.setText(setSelects[0]);
		manual.setText(setSelects[1]);
		stop.setText(setSelects[2]);

		// Compares labels rather than raw types, so an unknown type matches none of the branches
		// and all three buttons keep their layout's default background.
		if(getTypeStr(info.getType()).equals(setSelects[0])){
			Log.d("hghg","1");
			schedule.setBackgroundColor(Color.parseColor("#C9C9C9"));
			manual.setBackgroundColor(Color.parseColor("#FFFFFF"));
			stop.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}else if(getTypeStr(info.getType()).equals(setSelects[1])){
			Log.d("hghg","2");
			schedule.setBackgroundColor(Color.parseColor("#FFFFFF"));
			manual.setBackgroundColor(Color.parseColor("#C9C9C9"));
			stop.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}else if(getTypeStr(info.getType()).equals(setSelects[2])){
			Log.d("hghg","3");
			schedule.setBackgroundColor(Color.parseColor("#FFFFFF"));
			manual.setBackgroundColor(Color.parseColor("#FFFFFF"));
			stop.setBackgroundColor(Color.parseColor("#C9C9C9"));
		}
		// The last constructor argument makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(selView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);// 创建PopupWindow实例
		popupWindow.setTouchable(true);
		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_shape_out));// 设置背景图片

		// Lifts the popup above the anchor by the anchor's height times (position + 1), capped at
		// three heights. For example, a 100 px button at position 1 gives a y offset of -200. Any
		// position from 3 upward gives -300.
		if (position < 3) {
			popupWindow.showAsDropDown(view,0,-view.getHeight()*(position+1));
		} else {
			popupWindow.showAsDropDown(view,0,-view.getHeight()*3);
		}

		schedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is changed before notifyDataSetChanged so the rebind shows the new
				// label. The listener then receives the already-modified item.
				info.setType("schedule");
				AlarmOutputAdapter.this.notifyDataSetChanged();
				popupWindow.dismiss();
				operationListener.operateSetAlarmOutMode(info);
			}
		});
		manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setType("manual");
				AlarmOutputAdapter.this.notifyDataSetChanged();
				popupWindow.dismiss();
				operationListener.operateSetAlarmOutMode(info);
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info.setType("stop");
				AlarmOutputAdapter.this.notifyDataSetChanged();
				popupWindow.dismiss();
				operationListener.operateSetAlarmOutMode(info);
			}
		});
	}

	private class ViewHolder{
		private TextView name;
		private Button btnSettings;
	}

}
