/*
 * Binds a list of MenuItem entries to menu rows, inflating main_list_item_menu and caching its
 * views in a ViewHolder. A row looks selected when its fragment tag equals a class-wide static
 * tag. A static flag adds an alarm icon to the AlarmMsgListFragment row. Because both values are
 * static, every adapter instance shares them. Changing the tag through refreshSelectedFragmentTag
 * also redraws this adapter's rows at once.
 */
package com.taltalia.eye.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltalia.eye.R;
import com.taltalia.eye.main.entity.MenuItem;
import com.taltalia.eye.publico.App;
import com.taltalia.eye.publico.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter{

	/**
	 * Shared by all instances and read only in getView, so setting it through the static setter
	 * shows only after the rows are drawn again.
	 */
	public static boolean isShowNewAlarmIcon;
	private List<MenuItem> menuItemList;
	private Context mContext;
	/**
	 * Tag of the fragment whose row is drawn selected; it starts as PreviewFragmentQv and one
	 * value serves every instance.
	 */
	private static String SELECT_FRAGMENT_TAG = "PreviewFragmentQv";

	/**
	 * Keeps a reference to the caller's list, so later changes to that list appear when the rows
	 * are next drawn.
	 */
	public MenuAdapter(Context context, List<MenuItem> menuItemList){
		this.menuItemList = new ArrayList<>();
		mContext = context;
		this.menuItemList = menuItemList;
	}

	/**
	 * Starts with an empty list, so getCount returns 0 and no rows are drawn.
	 */
	public MenuAdapter() {
		menuItemList = new ArrayList<>();
	}

	@Override
	public MenuItem getItem(int position) {
		return menuItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular item.
		return position;
	}

	@Override
	public int getCount() {
		return menuItemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_list_item_menu, parent, false);
			holder = new ViewHolder();
			holder.llItem = (LinearLayout)convertView.findViewById(R.id.ll_main_menu_item);
			holder.cbTitle = (CheckBox) convertView.findViewById(R.id.main_cb_menu_title);
			holder.ivIconVersionNew = (ImageView) convertView.findViewById(R.id.iv_main_menu_version_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuItem menuItem = getItem(position);
		// A null entry returns the row unchanged, so it keeps whatever it last showed.
		if (menuItem == null) {
			return convertView;
		}

		if (mContext == null) {
			mContext = App.getInstance();
		}
		Drawable drawable = this.mContext.getResources().getDrawable(menuItem.getIconResId());
		// Both branches set background, text colour and checked state, so a recycled row never
		// keeps the look of the item it showed before.
		if (getSelectedFragmentTag().equals(menuItem.getFragmentTag())) {
			holder.llItem.setBackgroundResource(R.color.main_menu_bg_selected);
			holder.cbTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.cbTitle.setChecked(true);
		} else {
			holder.llItem.setBackgroundResource(R.drawable.publico_selector_main_menu_bg);
			holder.cbTitle.setTextColor(mContext.getResources().getColor(R.color.main_menu_text));
			holder.cbTitle.setChecked(false);
		}

		// The alarm icon needs three things: no local login, the AlarmMsgListFragment row, and the
		// shared flag set. In every other case the right-hand drawable is set to null, which
		// removes an icon left on a recycled row.
		if (!SpUtil.getInstance().isLocalLogin() && "AlarmMsgListFragment".equals(menuItem.getFragmentTag())
				&& isShowNewAlarmIcon) {
			Drawable alarmDrawable = this.mContext.getResources().getDrawable(R.drawable.main_icon_new_alarm_push);
			alarmDrawable.setBounds(0, 0, alarmDrawable.getMinimumWidth(), alarmDrawable.getMinimumHeight());
			holder.cbTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, alarmDrawable, null);
		} else {
			holder.cbTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		holder.cbTitle.setText(menuItem.getTitle());

		return convertView;
	}

	public String getSelectedFragmentTag() {
		// A null passed to setSelectedFragmentTag falls back here to the default tag, so the
		// equals call in getView always has a non-null receiver.
		if (SELECT_FRAGMENT_TAG == null) {
			SELECT_FRAGMENT_TAG = "PreviewFragmentQv";
		}
		return SELECT_FRAGMENT_TAG;
	}

	public static void setSelectedFragmentTag(String selectedFragmentTag) {
		SELECT_FRAGMENT_TAG = selectedFragmentTag;
	}

	/**
	 * Unlike the static setter, this ignores null or empty tags and redraws the rows at once. For
	 * example, passing AlarmMsgListFragment marks that row selected and every other row
	 * unselected.
	 */
	public void refreshSelectedFragmentTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		SELECT_FRAGMENT_TAG = tag;
		notifyDataSetChanged();
	}

	public static boolean isIsShowNewAlarmIcon() {
		return isShowNewAlarmIcon;
	}

	public static void setIsShowNewAlarmIcon(boolean isShowNewAlarmIcon) {
		MenuAdapter.isShowNewAlarmIcon = isShowNewAlarmIcon;
	}

	private class ViewHolder {
		private LinearLayout llItem;
		private CheckBox cbTitle;
		private ImageView ivIconVersionNew;
	}
}
