/*
 * Shows the face pictures of one face database on a device in a three-column grid and lets the
 * user pick one as a sample. The device uid and the database arrive in the intent. Every query
 * goes through the presenter's queryFaceInfoList with a flag: true reloads from the start and
 * false fetches the next page, and the current name filter goes with it. The presenter answers
 * through the success or fail view callbacks, which stop the refresh view, fill or extend the
 * adapter and show the confirm button only when the list holds items. Confirm hands the adapter's
 * selected item back to the presenter.
 */
package com.taltalia.eye.face.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.taltalia.eye.R;
import com.taltalia.eye.face.adapter.FaceInfoAdapter;
import com.taltalia.eye.face.contract.SearchFaceDatabasePictureContract;
import com.taltalia.eye.face.model.SearchFaceDatabasePictureModel;
import com.taltalia.eye.face.presenter.SearchFaceDatabasePicturePresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvnet.device.entity.QvFaceInfo;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

public class SearchFaceDatabasePictureActivity extends TitlebarBaseActivity<SearchFaceDatabasePicturePresenter> implements
		SearchFaceDatabasePictureContract.View{
	@BindView(R.id.face_xrefreshview)
	XRefreshView outRefreshView;
	@BindView(R.id.face_rv_face_info)
	RecyclerView rvFaceInfo;
	@BindView(R.id.face_btn_confirm)
	Button btnConfirm;

	/**
	 * Device uid from the intent, kept so it can be forwarded to the filter screen.
	 */
	private String mUid;
	private Device mDevice;
	private boolean mIsHasLoadData = false;
	private FaceInfoAdapter mAdapter;
	/**
	 * Last tapped item, set by the grid's child-click listener.
	 */
	private QvFaceInfo mFaceInfo;
	private QvFaceDatabase mFaceDatabase;
	/**
	 * Refresh time read back from the refresh view each time stopRefresh runs.
	 */
	private long mLastRefreshTime;
	/**
	 * Name filter from the title bar search; null until a search is submitted, then reused by
	 * every later refresh and load-more.
	 */
	private String mInputName;

	@Override
	public int getLayoutId() {
		return R.layout.face_activity_search_face_database_picture;
	}

	@Override
	public SearchFaceDatabasePicturePresenter createPresenter(){
		return new SearchFaceDatabasePicturePresenter(new SearchFaceDatabasePictureModel(), this);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Without a device resolved from the uid and a face database, nothing can be queried, so
		// the screen reports a parameter error and closes.
		if (!getIntentData()){
			showMessage(R.string.general_param_error);
			finish();
		}
	}

	@Override
	public void processLogic() {
		// The first page loads through the refresh header, unless initView already finished.
		if (!isFinishing()) outRefreshView.startRefresh();
	}

	private boolean getIntentData(){
		Intent intent = getIntent();

		if (intent == null){
			return false;
		}

		mUid = getIntent().getStringExtra("dev_uId");
		// The device is looked up by uid in DeviceManager; an unknown uid gives a null device and
		// so a false result.
		mDevice = DeviceManager.getDevice(mUid);
		mFaceDatabase = getIntent().getParcelableExtra("faceDatabase");
		return mDevice != null && mFaceDatabase != null;
	}

	@Override
	public void setListener(){
		setTitlebarLeftBtn(R.drawable.publico_selector_btn_back, v -> finish());
		mTitlebar.setListener(new CommonTitleBar.OnTitleBarListener() {
			@Override
			public void onClicked(View v, int action, String extra) {
				// search text submitted from the title bar
				if (action == CommonTitleBar.ACTION_SEARCH_SUBMIT){
					// Trimmed so surrounding spaces do not change the search; passing true
					// restarts the list from the first page with the new filter.
					mInputName = extra.trim();
					getP().queryFaceInfoList(true, mDevice, mFaceDatabase.getIndex(), mInputName);
				}
			}
		});
		// Load-more starts off and stays off until setListLoadMoreEnable switches it on.
		outRefreshView.setPullLoadEnable(false);
		outRefreshView.restoreLastRefreshTime(mLastRefreshTime);
		outRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				getP().queryFaceInfoList(true, mDevice, mFaceDatabase.getIndex(), mInputName);
			}

			@Override
			public void onLoadMore() {
				getP().queryFaceInfoList(false, mDevice, mFaceDatabase.getIndex(), mInputName);
			}
		});
		rvFaceInfo.setLayoutManager(new GridLayoutManager(getContext(), 3));
		rvFaceInfo.setHasFixedSize(true);
		rvFaceInfo.addOnItemTouchListener(new OnItemChildClickListener() {
			@Override
			public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				mFaceInfo = (QvFaceInfo) mAdapter.getData().get(position);
				mAdapter.changeSelectItemPos(position);
			}
		});
	}

	@Override
	public void initFaceInfoAdapter(List<QvFaceInfo> list){
		// Created by the first successful query, whatever its refresh flag, so the adapter starts
		// out holding that first batch.
		mAdapter = new FaceInfoAdapter(this, R.layout.face_item_face_info, list);
		mAdapter.setShowMode(1);
		rvFaceInfo.setAdapter(mAdapter);
	}

	@Override
	public void showQueryFaceInfoListSucceedView(boolean isRefresh, List<QvFaceInfo> listPicture){
		stopRefresh();
		// The first result builds the adapter; after that a refresh replaces the data and a
		// load-more appends, e.g. a 30-item list followed by a 30-item page becomes 60 items.
		if (mAdapter == null){
			initFaceInfoAdapter(listPicture);
		}else {
			if (isRefresh){
				mAdapter.setNewData(listPicture);
			}else {
				mAdapter.addData(listPicture);
			}
		}
		// Counted after the update, so an empty refresh hides the confirm button even if earlier
		// pages had items.
		boolean isClickable = mAdapter.getData().size() > 0;
		btnConfirm.setVisibility(isClickable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showQueryFaceInfoListFailView(){
		stopRefresh();
		// A failure can come before any success, when no adapter exists yet; the button then stays
		// hidden.
		boolean isClickable = mAdapter != null && mAdapter.getData().size() > 0;
		btnConfirm.setVisibility(isClickable ? View.VISIBLE : View.GONE);
	}

	private void stopRefresh(){
		// Both refresh and load-more results end here, so the header is always stopped and the
		// footer only when a pull-up load is running.
		outRefreshView.clearOffset();
		outRefreshView.stopRefresh();
		mLastRefreshTime = outRefreshView.getLastRefreshTime();
		if (outRefreshView.mPullLoading){
			outRefreshView.stopLoadMore();
		}
	}

	@Override
	public void setListLoadMoreEnable(boolean isEnable){
		outRefreshView.setPullLoadEnable(isEnable);
	}

	@Override
	public void queryFacePicture(int index, LoadListener<byte[], Integer> loadListener){
		// Converts the app device into the network layer's device before the presenter fetches one
		// picture by index; the picture bytes come back through loadListener.
		getP().queryFacePicture(mDevice.parseQvDevice(), index, loadListener);
	}

	@Override
	public void jumpToSelectFilterParamView(){
		Intent intent = new Intent(this, SelectFaceCaptureParamActivity.class);
		// Only the uid is passed; SelectFaceCaptureParamActivity looks the device up again in
		// DeviceManager.
		intent.putExtra("dev_uId", mUid);
		startActivity(intent);
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@OnClick({R.id.face_btn_confirm})
	public void onViewClicked(View view) {
		switch (view.getId()){
			case R.id.face_btn_confirm:
				// Submits the item returned by the adapter's getSelectQvFaceInfo; mFaceInfo is not
				// read here.
				getP().dealConfirmSelectFaceSampleInfo(mAdapter.getSelectQvFaceInfo());
				break;
			default:
				break;
		}
	}
}
