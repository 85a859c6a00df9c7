/*
 * Base fragment for a titled list of type items. newInstance packs a title and a selected type
 * into the argument bundle, and initView reads them back. setListener then attaches a vertical
 * RecyclerView whose adapter is bound to the shared mList. Subclasses fill that list through
 * getData, refresh it through getAdapter, and read the preselected value from getSelectedType.
 */
package com.taltalia.eye.publico.dialog;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.adapter.TypeBaseAdapter;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.TypeBaseItem;

import java.util.ArrayList;

public class TypeBaseDialog extends TitlebarBaseFragment {

    @BindView(R.id.publico_rv_type_list)
    protected RecyclerView rvTypeList;

    protected ArrayList<TypeBaseItem> mList = new ArrayList<>();

    protected TypeBaseAdapter mAdapter;

    /**
     * Holds the type read from the arguments in initView, or -1 when the bundle has no type key.
     */
    protected int mSelectedType;

    public static TypeBaseDialog newInstance(String titlebarName, int selectedType) {
        TypeBaseDialog dialog = new TypeBaseDialog();
        Bundle args = new Bundle();
        args.putString("title", titlebarName);
        args.putInt("type", selectedType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            String titlebarName = getArguments().getString("title");
            mSelectedType = getArguments().getInt("type", -1);
            setTitlebar(titlebarName);
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.publico_dialog_type_select;
    }

    @Override
    public void setListener() {
        rvTypeList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds the same mList instance, so items a subclass adds through getData show
        // once the adapter is notified. getAdapter returns null until this method has run.
        mAdapter = new TypeBaseAdapter<>(R.layout.publico_list_item_type, mList);
        rvTypeList.setAdapter(mAdapter);
    }

    @Override
    public void processLogic() {

    }

    protected ArrayList<TypeBaseItem> getData(){
        return mList;
    }

    protected TypeBaseAdapter getAdapter(){
        return mAdapter;
    }


    protected int getSelectedType() {
        return mSelectedType;
    }
}
