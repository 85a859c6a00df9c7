/*
 * Lists the alarm event types of a channel for a ListView. Each row shows the event name and a
 * check box that reflects the subscription. Rows are recycled through a tagged ViewHolder, so
 * views are inflated only when the list has no recycled row to reuse.
 */
package com.taltalia.eye.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.alarm.entity.AlarmEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm event types of a channel, each checked when its push is subscribed. The check box
 * only shows the state; a row tap goes to the list's item click listener.
 */
public class AlarmEventAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Never null: it starts empty and setData replaces a null list with an empty one.
     */
    private List<AlarmEvent> mData = new ArrayList<>();

    public AlarmEventAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<AlarmEvent> data) {
        // The given list is kept by reference, not copied, so later changes to it show on the next
        // redraw.
        mData = data == null ? new ArrayList<AlarmEvent>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AlarmEvent getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id; the position stands in, and it shifts if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder attached as the tag; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.alarm_item_alarm_event, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.alarm_tv_event_name);
            holder.cbSubscribe = (CheckBox) convertView.findViewById(R.id.alarm_cb_event_subscribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmEvent event = getItem(position);
        holder.tvName.setText(event.getEventName());
        // The check state is set on every bind, so a recycled row never keeps the previous event's
        // state.
        holder.cbSubscribe.setChecked(event.isSubscribe());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        CheckBox cbSubscribe;
    }
}
