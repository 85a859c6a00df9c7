/*
 * Picks where a face capture search takes its sample from, on the "faceSearchStrategy" extra. With
 * 0 it opens the phone's image picker at once and passes the chosen picture's URI to the
 * presenter. With 1 it asks the presenter for the device's face databases and lists them by name.
 * A tapped database opens SearchFaceDatabasePictureActivity. The device is looked up from the
 * "dev_uId" extra, and every path stops early when that lookup fails.
 */
package com.taltalia.eye.face.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.SelectFaceDatabaseContract;
import com.taltalia.eye.face.model.SelectFaceDatabaseModel;
import com.taltalia.eye.face.presenter.SelectFaceDatabasePresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a face capture search takes its sample from. "faceSearchStrategy" 1: a face database,
 * whose faces the next screen lists; 0: a photo of the phone, which becomes the sample at once.
 */
public class SelectFaceDatabaseActivity extends TitlebarBaseActivity<SelectFaceDatabasePresenter> implements
        SelectFaceDatabaseContract.View {
    /**
     * Request code of the image picker, matched in onActivityResult so results of other requests
     * are ignored.
     */
    private static final int REQUEST_CODE_PHOTO = 1;

    private ListView lvDatabase;
    private Button btnSelectPhoto;

    /**
     * The device uid is kept as well as the Device, because the next screens get only the uid in
     * their intents.
     */
    private String mUid;
    private Device mDevice;
    /**
     * Falls back to 1 (database list) when the extra is missing.
     */
    private int mStrategy;
    /**
     * Same order as the adapter's name list, so a list position is also an index into this list.
     */
    private final List<QvFaceDatabase> mDatabaseList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.face_activity_select_face_database;
    }

    @Override
    public SelectFaceDatabasePresenter createPresenter() {
        return new SelectFaceDatabasePresenter(new SelectFaceDatabaseModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mUid = getIntent().getStringExtra("dev_uId");
        mDevice = DeviceManager.getDevice(mUid);
        mStrategy = getIntent().getIntExtra("faceSearchStrategy", 1);
        lvDatabase = findViewById(R.id.face_lv_database);
        btnSelectPhoto = findViewById(R.id.face_btn_select_photo);
        // Only one of the two views is shown: the database list for strategy 1, the photo button
        // for strategy 0.
        boolean byPhoto = mStrategy == 0;
        setTitlebar(getString(byPhoto ? R.string.face_search_by_photo : R.string.face_select_database));
        lvDatabase.setVisibility(byPhoto ? View.GONE : View.VISIBLE);
        btnSelectPhoto.setVisibility(byPhoto ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        // The button lets the user pick again after leaving the picker opened by processLogic
        // without a choice.
        btnSelectPhoto.setOnClickListener(v -> pickPhoto());
        lvDatabase.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SearchFaceDatabasePictureActivity.class);
            intent.putExtra("dev_uId", mUid);
            intent.putExtra("faceDatabase", mDatabaseList.get(position));
            startActivity(intent);
        });
    }

    /**
     * Runs after initView, so mDevice and mStrategy are set; an unknown uid ends the screen before
     * any query or picker.
     */
    @Override
    public void processLogic() {
        if (mDevice == null) {
            showMessage(R.string.general_param_error);
            finish();
        } else if (mStrategy == 0) {
            pickPhoto();
        } else {
            getP().queryFaceDatabaseList(mDevice);
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a choice gives no data or no URI; nothing is passed on then,
        // and the screen stays on its photo button.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            getP().dealSelectFacePhoto(data.getData());
        }
    }

    /**
     * A null list is treated like an empty one; the adapter is still replaced, so rows from an
     * earlier answer disappear.
     */
    @Override
    public void showFaceDatabaseListView(List<QvFaceDatabase> list) {
        mDatabaseList.clear();
        if (list != null) {
            mDatabaseList.addAll(list);
        }
        if (mDatabaseList.isEmpty()) {
            showMessage(R.string.face_no_database);
        }
        List<String> names = new ArrayList<>();
        for (QvFaceDatabase database : mDatabaseList) {
            names.add(database.getName());
        }
        lvDatabase.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Only the device uid is put in this intent.
     */
    @Override
    public void jumpToSelectFilterParamView() {
        Intent intent = new Intent(this, SelectFaceCaptureParamActivity.class);
        intent.putExtra("dev_uId", mUid);
        startActivity(intent);
    }
}
