/*
 * Loading runs in a fixed order. processLogic asks for the databases; their arrival fills the
 * spinner and selects the first one; each selection refreshes the grid from page one, and
 * load-more fetches further pages. Adding starts with a phone photo, which the presenter turns
 * into a file path before the entry screen opens in mode 0. Tapping a face opens the same screen
 * in mode 1 with that face. A missing device closes the screen in initView, and setListener and
 * processLogic then skip their work.
 */
package com.taltalia.eye.face.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.taltalia.eye.R;
import com.taltalia.eye.face.adapter.FaceInfoAdapter;
import com.taltalia.eye.face.contract.FaceDatabaseManageContract;
import com.taltalia.eye.face.model.FaceDatabaseManageModel;
import com.taltalia.eye.face.presenter.FaceDatabaseManagePresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of a device's face databases (one database at a time, chosen in the spinner). A tap
 * opens a face for viewing and editing; the title bar's add button takes a photo of the phone to
 * a new entry. Both screens report a change with RESULT_OK, and the list reloads.
 */
public class FaceDatabaseManageActivity extends TitlebarBaseActivity<FaceDatabaseManagePresenter> implements
        FaceDatabaseManageContract.View {
    /**
     * Request code of the photo picker; its result carries the picked content's Uri.
     */
    private static final int REQUEST_CODE_PHOTO = 1;
    /**
     * Request code of the entry screen, whether it was opened to add a face or to view one.
     */
    private static final int REQUEST_CODE_SAVE = 2;

    private Spinner spDatabase;
    private XRefreshView outRefreshView;
    private RecyclerView rvFaceInfo;

    private String mUid;
    private Device mDevice;
    /**
     * Databases in spinner order, so a spinner position indexes this list directly.
     */
    private final List<QvFaceDatabase> mDatabaseList = new ArrayList<>();
    /**
     * Database whose faces are shown. It is null until the list arrives; until then adding is
     * refused and list loads fail at once.
     */
    private QvFaceDatabase mFaceDatabase;
    private FaceInfoAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.face_activity_face_database_manage;
    }

    @Override
    public FaceDatabaseManagePresenter createPresenter() {
        return new FaceDatabaseManagePresenter(new FaceDatabaseManageModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mUid = getIntent().getStringExtra("dev_uId");
        mDevice = DeviceManager.getDevice(mUid);
        if (mDevice == null) {
            showMessage(R.string.general_param_error);
            finish();
            return;
        }
        setTitlebar(getString(R.string.face_database_manage));
        setTitlebarRightBtn(R.drawable.selector_add_dev, v -> pickPhoto());
        spDatabase = findViewById(R.id.face_sp_database);
        outRefreshView = findViewById(R.id.face_xrefreshview);
        rvFaceInfo = findViewById(R.id.face_rv_face_info);
        rvFaceInfo.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts empty; the first refresh fills it.
        mAdapter = new FaceInfoAdapter(this, R.layout.face_item_face_info, new ArrayList<QvFaceInfo>());
        rvFaceInfo.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        if (mDevice == null) {
            return;
        }
        // Load-more stays off until a page comes back full.
        outRefreshView.setPullLoadEnable(false);
        outRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                queryFaceInfoList(true);
            }

            @Override
            public void onLoadMore() {
                queryFaceInfoList(false);
            }
        });
        spDatabase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compared by reference, which works because both values come from mDatabaseList;
                // picking the database already shown does not reload the grid.
                if (mDatabaseList.get(position) != mFaceDatabase) {
                    mFaceDatabase = mDatabaseList.get(position);
                    refresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rvFaceInfo.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Mode 1 opens the entry for viewing, and the face itself travels in the
                // "faceInfo" extra.
                Intent intent = createSaveIntent(1);
                intent.putExtra("faceInfo", mAdapter.getItem(position));
                startActivityForResult(intent, REQUEST_CODE_SAVE);
            }
        });
    }

    @Override
    public void processLogic() {
        if (mDevice != null) {
            getP().queryFaceDatabaseList(mDevice);
        }
    }

    /** Shows the refresh header and reloads the first page, also while a load still runs. */
    private void refresh() {
        outRefreshView.startRefresh(false);
        queryFaceInfoList(true);
    }

    private void queryFaceInfoList(boolean isRefresh) {
        // With no database yet, the indicators are stopped so a pull does not spin forever.
        if (mFaceDatabase == null) {
            showQueryFaceInfoListFailView();
            return;
        }
        getP().queryFaceInfoList(isRefresh, mDevice, mFaceDatabase.getIndex());
    }

    private void pickPhoto() {
        // A new face needs a database to go into, and createSaveIntent reads that database's
        // index.
        if (mFaceDatabase == null) {
            showMessage(R.string.face_no_database);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    /**
     * Builds the entry screen intent shared by add (mode 0) and view (mode 1). It reads
     * mFaceDatabase, so a database must be selected first.
     */
    private Intent createSaveIntent(int editMode) {
        Intent intent = new Intent(this, FaceInfoSaveActivity.class);
        intent.putExtra("editMode", editMode);
        intent.putExtra("dev_uId", mUid);
        intent.putExtra("index", mFaceDatabase.getIndex());
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The picked Uri goes to the presenter, which answers with jumpToAddFaceInfoView; a result
        // without data is ignored.
        if (requestCode == REQUEST_CODE_PHOTO && data != null && data.getData() != null) {
            getP().saveFacePhoto(data.getData());
        } else if (requestCode == REQUEST_CODE_SAVE) {
            // An add or a change was saved, so the grid reloads from page one.
            refresh();
        }
    }

    @Override
    public void showFaceDatabaseListView(List<QvFaceDatabase> list) {
        // A null list is treated as empty, which shows a message and loads no faces.
        mDatabaseList.clear();
        if (list != null) {
            mDatabaseList.addAll(list);
        }
        if (mDatabaseList.isEmpty()) {
            showMessage(R.string.face_no_database);
            return;
        }
        List<String> names = new ArrayList<>();
        for (QvFaceDatabase database : mDatabaseList) {
            names.add(database.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDatabase.setAdapter(adapter);
        // The first database is selected and loaded directly; when the spinner's callback then
        // reports it, the reference check skips a second load.
        mFaceDatabase = mDatabaseList.get(0);
        refresh();
    }

    @Override
    public void showQueryFaceInfoListSucceedView(boolean isRefresh, List<QvFaceInfo> list) {
        stopRefresh();
        if (isRefresh) {
            // A refresh replaces the grid, and a later page is appended after it.
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    public void showQueryFaceInfoListFailView() {
        stopRefresh();
    }

    private void stopRefresh() {
        outRefreshView.stopRefresh();
        // The load-more is stopped only while one is under way, as read from the widget's
        // mPullLoading field.
        if (outRefreshView.mPullLoading) {
            outRefreshView.stopLoadMore();
        }
    }

    @Override
    public void setListLoadMoreEnable(boolean isEnable) {
        // Follows the presenter's full-page test after each page.
        outRefreshView.setPullLoadEnable(isEnable);
    }

    @Override
    public void jumpToAddFaceInfoView(String facePhotoPath) {
        // Mode 0 opens the entry screen to add a face from the photo at this path.
        Intent intent = createSaveIntent(0);
        intent.putExtra("facePhotoPath", facePhotoPath);
        startActivityForResult(intent, REQUEST_CODE_SAVE);
    }

    @Override
    public void queryFacePicture(int picId, LoadListener<byte[], Integer> loadListener) {
        // Each row's picture loader goes through the presenter to this screen's device.
        getP().queryFacePicture(mDevice.parseQvDevice(), picId, loadListener);
    }
}
