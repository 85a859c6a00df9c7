/*
 * A RecyclerView adapter with one view type: it inflates the given layout for each row, keeps the
 * name TextView in Holder, and on bind sets it from the item at that position. The count is read
 * from the list on each call, so the list's size must change only together with a matching notify
 * call.
 */
package com.taltalia.eye.publico.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.entity.TypeBaseItem;

import java.util.List;

/**
 * Rows of a type list: each row of the given layout shows the item's name in publico_tv_name.
 * The list is held by reference, so changes to it show after a notify call.
 */
public class TypeBaseAdapter<T extends TypeBaseItem> extends RecyclerView.Adapter<TypeBaseAdapter.Holder> {
    private final int layoutRes;
    private final List<T> data;

    public TypeBaseAdapter(int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvName.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder, so every layout given to this adapter must contain
            // publico_tv_name.
            tvName = itemView.findViewById(R.id.publico_tv_name);
        }
    }
}
