/*
 * Backs a dialog list of text rows in which only the row at selectedPosition shows its right-hand
 * icon. Each row keeps its views in a ViewHolder stored in the view tag, so a recycled row skips
 * the findViewById lookups.
 */
package com.taltalia.eye.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.eye.R;

public class AddDevDialogAdapter extends BaseAdapter {
    private int[] icon;
    private Context context;
    private String[] name;
    private int[] intName;
    /**
     * Public so callers can move the mark. The next getView pass shows the icon only on the row
     * whose index equals this value, so a value outside 0 to count minus one marks no row.
     */
    public int selectedPosition;
    private ViewHolder mHolder = null;

    public AddDevDialogAdapter(Context context, String[] name, int position) {
        this.context =context;
        this.name =name;
        selectedPosition =position;
    }

    public String getItem(int position) {
        return name[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        mHolder =null;
        if (convertView == null) {
            convertView =LayoutInflater.from(context).inflate(R.layout.adddev_dialog_item,parent,false);
            mHolder =new ViewHolder();
            mHolder.name =(TextView) convertView.findViewById(R.id.tv_left);
            mHolder.icon =(ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(mHolder);
        } else {
            mHolder =(ViewHolder)convertView.getTag();
        }

        if (name == null) {
            mHolder.name.setText((intName[position]) + "");
        } else {
            mHolder.name.setText(name[position]);
        }

        // GONE rather than INVISIBLE, so unmarked rows keep no space for the icon.
        if (selectedPosition == position) {
            mHolder.icon.setVisibility(View.VISIBLE);
        } else {
            mHolder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The row count is the length of the name array passed to the constructor.
     */
    public int getCount() {
        return name.length;
    }

    private class ViewHolder {
        private TextView name;
        private ImageView icon;
    }
}
