// Stand-in for TDialog's TBaseAdapter (com.timmy.tdialog): the rows of a TListDialog, one layout each.
package com.timmy.tdialog.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timmy.tdialog.TDialog;

import java.util.List;

public abstract class TBaseAdapter<T> extends RecyclerView.Adapter<BindViewHolder> {

    public interface OnAdapterItemClickListener<T> {
        void onItemClick(BindViewHolder holder, int position, T t, TDialog tDialog);
    }

    private final int layoutRes;
    private final List<T> datas;
    private OnAdapterItemClickListener<T> adapterItemClickListener;
    private TDialog dialog;

    public TBaseAdapter(int layoutRes, List<T> datas) {
        this.layoutRes = layoutRes;
        this.datas = datas;
    }

    protected abstract void onBind(BindViewHolder holder, int position, T t);

    public void setTDialog(TDialog tDialog) {
        dialog = tDialog;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener<T> listener) {
        adapterItemClickListener = listener;
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (adapterItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                adapterItemClickListener.onItemClick(holder, pos, datas.get(pos), dialog);
            }
        });
        onBind(holder, position, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
