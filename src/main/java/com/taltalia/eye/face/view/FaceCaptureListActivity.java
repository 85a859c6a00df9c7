/*
 * The device is looked up in initView and checked in processLogic, which closes the screen if none
 * is found. Otherwise the presenter hands over the stored captures at once. Each row's picture is
 * then fetched through the presenter from the same device.
 */
package com.taltalia.eye.face.view;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.eye.R;
import com.taltalia.eye.face.adapter.FaceCaptureAdapter;
import com.taltalia.eye.face.contract.FaceCaptureListContract;
import com.taltalia.eye.face.model.FaceCaptureListModel;
import com.taltalia.eye.face.presenter.FaceCaptureListPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The captures the last face capture search found on the device "dev_uId".
 */
public class FaceCaptureListActivity extends TitlebarBaseActivity<FaceCaptureListPresenter> implements
        FaceCaptureListContract.View {
    private RecyclerView rvFaceCapture;
    private Device mDevice;

    @Override
    public int getLayoutId() {
        return R.layout.face_activity_face_capture_list;
    }

    @Override
    public FaceCaptureListPresenter createPresenter() {
        return new FaceCaptureListPresenter(new FaceCaptureListModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.face_capture_result));
        rvFaceCapture = findViewById(R.id.face_rv_face_capture);
        rvFaceCapture.setLayoutManager(new LinearLayoutManager(this));
        // Only looked up here; a missing device is handled in processLogic, after the views exist.
        mDevice = DeviceManager.getDevice(getIntent().getStringExtra("dev_uId"));
    }

    @Override
    public void processLogic() {
        if (mDevice == null) {
            showMessage(R.string.general_param_error);
            finish();
            return;
        }
        getP().queryFaceCaptureList();
    }

    @Override
    public void showFaceCaptureListView(List<QvFaceCaptureInfo> list) {
        // The adapter gets a copy, so changes to its list do not touch the stored results; the
        // device id goes along for the rows.
        rvFaceCapture.setAdapter(new FaceCaptureAdapter(this, R.layout.face_item_face_capture,
                new ArrayList<>(list), mDevice.getuId()));
    }

    @Override
    public void queryFacePicture(int picId, LoadListener<byte[], Integer> loadListener) {
        // The row's loader is passed on unchanged, so the picture or failure code goes straight
        // back to that row.
        getP().queryFacePicture(mDevice.parseQvDevice(), picId, loadListener);
    }
}
