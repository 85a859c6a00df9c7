/*
 * Parses a device's on-screen-display byte block into time and channel-name overlay settings and
 * applies them to two TextViews laid over a video area. The byte constructor fills the fields
 * once. setBase sets a scale factor that applyTime and applyChannel multiply into text size and
 * padding, and each apply method runs only when that factor changed since its own last run.
 * Margins are computed on the parent's message queue from the parent's size, with padding read as
 * a percentage of height and width, and start and end swapped under right-to-left layout. Equality
 * rests on the raw bytes alone.
 */
package com.taltalia.publico.entity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltalia.publico.utils.LogUtil;
import com.taltalia.publico.utils.RtlUtils;
import com.taltalia.qvweb.publico.utils.DataUtil;

import java.util.Arrays;

public class QvDeviceOsdInfo {

	/**
	 * Raw block as passed in; null means no OSD data was parsed, which isExist reports.
	 */
	private byte[] data = null;
	private long time = 0;
	/**
	 * Scale factor multiplied into text sizes and paddings; stays 1.0 until setBase changes it.
	 */
	private double base = 1.0;
	/**
	 * Base value last applied by applyTime; starting at -1.0 makes the first call apply unless
	 * base itself is -1.0.
	 */
	private double nowTimeSize = -1.0;
	/**
	 * Base value last applied by applyChannel, kept apart from the time record so each view
	 * updates on its own.
	 */
	private double nowChannelSize = -1.0;
	/**
	 * Not filled from the byte block; only setDeviceType changes it.
	 */
	private int deviceType = COMMON_DEVICE;

	//公版设备
	public static final int COMMON_DEVICE = 0;
	//鱼眼摄像机
	public static final int FISH_EYE_DEVICE = 1;

	public QvDeviceOsdInfo() {

	}

	//	0-11: 时间及通道osd信息  24-...: 通道名称
	public QvDeviceOsdInfo(byte[] data) {
		// With fewer than 24 bytes every field keeps its default: isExist returns false, color
		// stays null and getTimeFormat falls back to year-month-day.
		if (data == null || data.length < 24) {
			return;
		}
		this.data = data;
		// Each setting is one signed byte, so a stored value above 127 reads back negative, e.g.
		// 0xC8 becomes -56.
		this.timePosition = data[0];
		this.channelPosition = data[1];
		this.timePadding1 = data[2];
		this.timePadding2 = data[3];
		this.channelPadding1 = data[4];
		this.channelPadding2 = data[5];
		this.timeSize = data[6];
		this.channelSize = data[7];
		// Bytes 8 to 10 (the end index 11 is exclusive) become a '#'-prefixed hex string that both
		// apply methods pass to Color.parseColor.
		this.color = "#" + DataUtil.bytesToHex(Arrays.copyOfRange(data, 8, 11));
		this.timeFormat = data[11];
		// Everything from byte 24 to the end is the name, decoded with the platform default
		// charset; a block of exactly 24 bytes gives an empty name, which applyChannel then skips.
		this.channelName = new String(Arrays.copyOfRange(data, 24, data.length));
	}

	private static final int FORMAT_TIME_YEAR_MONTH_DAY = 0;
	private static final int FORMAT_TIME_MONTH_DAY_YEAR = 1;
	private static final int FORMAT_TIME_DAY_MONTH_YEAR = 2;

	private String channelName;
	private String color;
	private int timeFormat;
	private int timePosition;
	private int timeSize;
	private int timePadding1;
	private int timePadding2;
	private int channelPosition;
	private int channelSize;
	private int channelPadding1;
	private int channelPadding2;


	public boolean isExist() {
		return this.data != null;
	}


	/**
	 * 同时设置top,bottom,start,end四个边距
	 *
	 */
	public void applyChannel(final TextView textView) {
		if (textView == null) {
			return;
		}
		// Returns early when this scale was already applied, so repeated calls with an unchanged
		// base do nothing; only a new base from setBase makes it run again.
		if (nowChannelSize == base) {
			return;
		}
		nowChannelSize = base;
		// Paddings are scaled here and turned into pixels later inside setMargins; e.g.
		// channelPadding1 of 5 at base 2.0 passes 10.0.
		setMargins(textView, channelPosition, channelPadding1 * base, channelPadding2 * base);
		textView.setTextSize((float) (channelSize * base));
		try {
			// A null or malformed color makes parseColor throw; the exception is logged and the
			// view keeps its previous text color.
			textView.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		// An empty name leaves whatever text the view already shows.
		if (!TextUtils.isEmpty(channelName)) {
			textView.setText(channelName);
		}

	}


	public void applyTime(final TextView textView) {
		if (textView == null) {
			return;
		}
		// Same early return as applyChannel, but checked against the time view's own record.
		if (nowTimeSize == base) {
			return;
		}
		nowTimeSize = base;
		setMargins(textView, timePosition, timePadding1 * base, timePadding2 * base);
		textView.setTextSize((float) (timeSize * base));
		try {
			textView.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Any value other than 1 or 2, including the 0 of an unparsed block, yields the year-first
	 * pattern.
	 */
	public String getTimeFormat() {
		switch (timeFormat) {
			case FORMAT_TIME_DAY_MONTH_YEAR:
				return "dd-MM-yyyy HH:mm:ss";
			case FORMAT_TIME_MONTH_DAY_YEAR:
				return "MM-dd-yyyy HH:mm:ss";
			case FORMAT_TIME_YEAR_MONTH_DAY:
			default:
				return "yyyy-MM-dd HH:mm:ss";
		}
	}


	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte[] getData() {
		return data;
	}


	public void setData(byte[] data) {
		this.data = data;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getColor() {
		return color;
	}

	public int getTimePosition() {
		return timePosition;
	}

	public int getTimeSize() {
		return timeSize;
	}

	public int getTimePadding1() {
		return timePadding1;
	}

	public int getTimePadding2() {
		return timePadding2;
	}

	public int getChannelPosition() {
		return channelPosition;
	}

	public int getChannelSize() {
		return channelSize;
	}

	public int getChannelPadding1() {
		return channelPadding1;
	}

	public int getChannelPadding2() {
		return channelPadding2;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		QvDeviceOsdInfo info = (QvDeviceOsdInfo) o;
		// Equal when the raw bytes match; time, base, device type and the apply records are
		// ignored, and two instances with null data are equal.
		return Arrays.equals(data, info.data);
	}

	private void setMargins(final TextView textView, final int position, final double padding1, final double padding2) {
		// The view must already have a parent; the work is posted to it so the parent's height and
		// width are read when the runnable runs, not at call time.
		ViewGroup viewGroup = (ViewGroup) textView.getParent();
		viewGroup.post(new Runnable() {
			@Override
			public void run() {
				// One percent of the parent's height and width; a padding of 5 on a 600-pixel-high
				// parent gives a 30-pixel vertical margin.
				double high = ((double) viewGroup.getHeight()) / 100;
				double width = ((double) viewGroup.getWidth()) / 100;
				LogUtil.i("high = " + high + " width = " + width);

				// Params are rebuilt from the view's current ones; an unknown position gets the
				// top-end gravity from getGravity and no margin from the switch below.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textView.getLayoutParams());
				params.gravity = getGravity(position);

				// padding1 always feeds the vertical margin and padding2 the horizontal one; the
				// central positions use padding1 only.
				switch (position) {
					case POSITION_TOP_START:
						setMargins(params, padding1 * high, 0, padding2 * width, 0);
						break;
					case POSITION_TOP_END:
						setMargins(params, padding1 * high, 0, 0, padding2 * width);
						break;
					case POSITION_BOTTOM_END:
						setMargins(params, 0, padding1 * high, 0, padding2 * width);
						break;
					case POSITION_BOTTOM_START:
						setMargins(params, 0, padding1 * high, padding2 * width, 0);
						break;
					case POSITION_TOP_CENTRAL:
						setMargins(params, padding1 * high, 0, 0, 0);
						break;
					case POSITION_BOTTOM_CENTRAL:
						setMargins(params, 0, padding1 * high, 0, 0);
						break;
				}
				textView.setLayoutParams(params);
			}
		});
	}

	private int getGravity(int position) {
		switch (position) {
			case POSITION_TOP_START:
				return Gravity.START | Gravity.TOP;
			case POSITION_TOP_END:
				return Gravity.END | Gravity.TOP;
			case POSITION_BOTTOM_END:
				return Gravity.END | Gravity.BOTTOM;
			case POSITION_BOTTOM_START:
				return Gravity.START | Gravity.BOTTOM;
			case POSITION_TOP_CENTRAL:
				return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			case POSITION_BOTTOM_CENTRAL:
				return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			default:
				return Gravity.END | Gravity.TOP;
		}
	}


	private void setMargins(FrameLayout.LayoutParams params, double top, double bottom, double start, double end) {
		LogUtil.i("setMargins: " + top + " " + bottom + " " + start + " " + end);
		// Under right-to-left layout start is the right edge, so start and end swap places; each
		// double is truncated toward zero, so 29.9 becomes 29.
		if (RtlUtils.isRTL()) {
			params.setMargins((int) end, (int) top, (int) start, (int) bottom);
		} else {
			params.setMargins((int) start, (int) top, (int) end, (int) bottom);
		}
	}

	/**
	 * Setting a value different from the last applied one is what lets the next applyTime and
	 * applyChannel calls run again.
	 */
	public void setBase(double base) {
		this.base = base;
	}

	@Override
	public String toString() {
		return "DeviceOsdInfo{" +
				"data=" + Arrays.toString(data) +
				", channelName='" + channelName + '\'' +
				", color='" + color + '\'' +
				", timeFormat=" + timeFormat +
				", timePosition=" + timePosition +
				", timeSize=" + timeSize +
				", timePadding1=" + timePadding1 +
				", timePadding2=" + timePadding2 +
				", channelPosition=" + channelPosition +
				", channelSize=" + channelSize +
				", channelPadding1=" + channelPadding1 +
				", channelPadding2=" + channelPadding2 +
				'}';
	}


	//顶部左侧
	public static final int POSITION_TOP_START = 0;
	//顶部右侧
	public static final int POSITION_TOP_END = 1;
	//底部右侧
	public static final int POSITION_BOTTOM_END = 2;
	//底部左侧
	public static final int POSITION_BOTTOM_START = 3;
	//顶部居中
	public static final int POSITION_TOP_CENTRAL = 4;
	//底部居中
	public static final int POSITION_BOTTOM_CENTRAL = 5;

}
