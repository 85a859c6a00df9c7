/*
 * Shows the user's devices in a pull-to-refresh, drag-sortable list and sends the user from it to
 * device setup, deletion, adding, import and live preview. The presenter created here runs the
 * list queries and deletes and reports back through the view callbacks. Those callbacks replace
 * the adapter data and stop the refresh spinner. Adding a device opens a small dialog whose three
 * rows start activities. Their results return to onActivityResult, where a QR scan can lead to a
 * bind screen or a share-accept screen, and a result code of 100 opens a preview of that device's
 * channels. mIsHasLoadData and onResume decide whether a visible resume starts its own refresh.
 */
package com.taltalia.eye.device.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.DeviceListAdapter;
import com.taltalia.eye.device.contract.DeviceManageContract;
import com.taltalia.eye.device.entity.DeviceBindQrCodeInfo;
import com.taltalia.eye.device.model.DeviceManageModel;
import com.taltalia.eye.device.presenter.DeviceManagePresenter;
import com.taltalia.eye.device.view.AddDeviceActivity;
import com.taltalia.eye.device.view.AddDeviceByUidActivity;
import com.taltalia.eye.device.view.DevImportLoginActivity;
import com.taltalia.eye.device.view.DeviceConfigActivity;
import com.taltalia.eye.device.view.DeviceQrCodeScanActivity;
import com.taltalia.eye.device.view.SearchOnlineDevActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.preview.view.fragment.PreviewFragmentQv;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.eye.publico.widget.dialog.MyDialog2;
import com.taltalia.eye.publico.widget.dslv.DragSortListView;
import com.taltalia.eye.share.entity.DeviceShareInfo;
import com.taltalia.eye.share.view.ShareAcceptActivity;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvPermissionUtils;
import com.taltalia.qvlib.util.QvToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceManageFragment extends TitlebarBaseFragment<DeviceManagePresenter> implements DeviceManageContract.View, View.OnClickListener{

    public static List<String> devNameList = new ArrayList<>();
    private XRefreshView mXRefreshView;
    private Dialog alertDialog;
    private LinearLayout llQrScan, llManualAdd, llOnlineDev;
    private DeviceListAdapter mAdapter;
    private DragSortListView dragLv;
    /**
     * processLogic sets this and each visible onResume clears it. When it is true, that onResume
     * skips starting a refresh.
     */
    private boolean mIsHasLoadData = false;
    /**
     * The QR scan uses request code 1. Every other screen started here uses 100, which
     * onActivityResult treats as a possible preview request.
     */
    private static final int REQUEST_CODE_QR_SCAN = 1;
    private boolean mIsToPreview = false;
    /**
     * Host activity, cached in setListener. jumpToPreview fetches it again if it is still null.
     */
    private MainActivity activity;

    @Override
    public DeviceManagePresenter createPresenter() {
        return new DeviceManagePresenter(new DeviceManageModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dragLv = rootView.findViewById(R.id.devlist);
        mXRefreshView = rootView.findViewById(R.id.xrefreshview);
        // The left title button opens the drawer only when the host is a MainActivity. Otherwise
        // the tap does nothing.
        setTitlebar(getString(R.string.devmmanager_menu), R.drawable.selector_title_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).toggleDrawer();
                }
            }
        });
        setTitlebarRightCustomView();
    }

    private void setTitlebarRightCustomView() {
        // Without a title bar, the import and add buttons are never wired.
        if (mTitlebar == null) {
            return;
        }
        View rightView = mTitlebar.getRightCustomView();

        ImageView ivRightFirst = rightView.findViewById(R.id.titlebar_iv_right_first);
        ImageView ivRightSecond = rightView.findViewById(R.id.titlebar_iv_right_second);
        ivRightFirst.setImageResource(R.drawable.device_selector_import_dev);
        ivRightSecond.setImageResource(R.drawable.selector_add_dev);

        ivRightFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToImportHsDev();
            }
        });
        ivRightSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDeviceDialog();
            }
        });
    }

    @Override
    public void setListener() {
        // Requires the host to be a MainActivity. With any other host this cast throws.
        activity = (MainActivity) getActivity();

        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter answers through showQueryDeviceListSucceedView or
                // showQueryDeviceListFailView. Both stop the spinner.
                getP().queryDeviceList(true);
            }
        });

        mXRefreshView.setAutoRefresh(true);
        // The adapter starts from DeviceManager's current list. Later results replace its data
        // through refreshData.
        mAdapter = new DeviceListAdapter(DeviceManager.getDeviceList(), getActivity());
        dragLv.setAdapter(mAdapter);
        dragLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                jumpToDeviceConfigView(position);
            }
        });
        dragLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it does not also fire the item click.
                showDeleteDeviceDialog(position);
                return true;
            }

        });
    }

    public void refresh() {
        // Starts the same refresh path as a pull, which ends in the presenter query.
        mXRefreshView.startRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_devmanagement;
    }

    @Override
    public void processLogic() {
        mIsHasLoadData = true;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        mXRefreshView.stopRefresh();
    }

    @Override
    public void showAddDeviceDialog() {
        // The three rows send their clicks to this fragment's onClick. That onClick relies on
        // alertDialog, which is set just below.
        LinearLayout addDialog = (LinearLayout) getInflater().inflate(R.layout.add_device_dialog, null);
        llQrScan = addDialog.findViewById(R.id.device_ll_qr_scan);
        llQrScan.setOnClickListener(this);
        llManualAdd = addDialog.findViewById(R.id.ll_manual_add);
        llManualAdd.setOnClickListener(this);
        llOnlineDev = addDialog.findViewById(R.id.ll_online_dev);
        llOnlineDev.setOnClickListener(this);

        alertDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        alertDialog.setContentView(addDialog);
        Window dialogWindow = alertDialog.getWindow();
        DisplayMetrics d = new DisplayMetrics();
        WindowManager manager = getActivity().getWindowManager();
        manager.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        int height = d.heightPixels; // 高度
        int width = d.widthPixels;
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example with a 1080x1920 screen: x = 226, y = -1920*32/100 = -614 (the integer division
        // truncates toward zero), and width = 594. This shifts a narrow dialog right and up from
        // its gravity position.
        params.x = width * 21 / 100;
        params.y = -height * 32 / 100;
        params.width = width * 55 / 100;
        dialogWindow.setAttributes(params);
        alertDialog.show();
    }

    @Override
    public void showQueryDeviceListSucceedView(List<Device> list) {
        LogUtil.i("show device list:"+ Arrays.toString(list.toArray()));
        // Replaces the adapter data with the presenter's list, then ends the pull-to-refresh.
        mAdapter.refreshData(list);
        mXRefreshView.stopRefresh();

    }

    @Override
    public void showQueryDeviceListFailView() {
        mXRefreshView.stopRefresh();
    }

    @Override
    public void jumpToDeviceConfigView(int position) {
        Intent intent = new Intent(getActivity(), DeviceConfigActivity.class);
        // Only the device uid is passed. The result returns under request code 100, so the config
        // screen can trigger a preview.
        intent.putExtra("dev_uId", mAdapter.getItem(position).getuId());
        startActivityForResult(intent, 100);
    }

    @Override
    public void showDeleteDeviceDialog(int position) {
        final MyDialog2 dailog = new MyDialog2(mContext);
        dailog.setMessage(R.string.resure_delete);
        // The device is taken from the adapter when the dialog opens and is the one deleted on
        // confirm.
        final Device device = mAdapter.getData().get(position);
        dailog.setPositiveClickListener(R.string.general_confirm, () -> {
            dailog.dismiss();
            // The dialog closes first, then the device captured when the dialog opened goes to the
            // presenter. Cancel only closes the dialog.
            getP().deleteDevice(device);
        });
        dailog.setNegativeClickListener(R.string.cancel, dailog::dismiss);
        dailog.show();
    }

    @Override
    public void showUpdateDeviceListView(List<Device> list) {
        LogUtil.i("show device list:"+ Arrays.toString(list.toArray()));
        mAdapter.refreshData(list);
    }

    @Override
    public void jumpToImportHsDev() {
        startActivity(new Intent(getActivity(), DevImportLoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment can still receive onResume from its host. Returning here keeps it from
        // refreshing while not shown.
        if (isHidden()) {
            return;
        }
        // If processLogic ran since the last visible resume, no refresh starts here. Clearing the
        // flag below makes the next visible resume refresh.
        if (!mIsHasLoadData){
            mXRefreshView.startRefresh();
        }
        mIsToPreview = false;
        mIsHasLoadData = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            // Hiding and showing are mapped to pause and resume. When the fragment is shown again
            // it is no longer hidden, so onResume's refresh logic runs.
            onPause();
        }else{
            onResume();
        }
    }

    @Override
    public void onClick(View v) {
        // ClickFilter receives the view id. A true result drops the click and returns before the
        // dismiss, so the dialog stays open.
        if (ClickFilter.filter(v.getId())){
            return;
        }
        switch (v.getId()) {
            case R.id.device_ll_qr_scan:
                jumpToQrScanView();
                break;
            case R.id.ll_manual_add:
                jumpToManualAddDeviceView();
                break;
            case R.id.ll_online_dev:
                jumpToSearchOnlineDevView();
                break;
        }

        // Runs for every id that passes the filter. This is safe because onClick is only
        // registered on the dialog rows, after alertDialog is created.
        alertDialog.dismiss();
    }

    /**
     * 跳转到扫码界面
     */
    private void jumpToQrScanView() {
        // The scan screen starts only inside the callback given to launchCamera.
        QvPermissionUtils.launchCamera(getActivity(), () -> {
            Intent intent = new Intent(getActivity(), DeviceQrCodeScanActivity.class);
            // Asks the scanner to accept every QR type. onActivityResult branches on the qr_type
            // it returns.
            intent.putExtra("support_qr_type", DeviceHelper.SUPPORT_QR_TYPE_ALL);
            startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
        });
    }

    /**
     * 跳转到手动添加设备界面
     */
    private void jumpToManualAddDeviceView() {
        // Request code 100: if this screen finishes with result code 100 and a dev_uId, the
        // preview opens.
        startActivityForResult(new Intent(getActivity(), AddDeviceByUidActivity.class),100);
    }

    /**
     * 跳转到搜索在线设备界面
     */
    private void jumpToSearchOnlineDevView() {
        // Also request code 100, handled the same way as the manual-add screen.
        startActivityForResult(new Intent(getActivity(), SearchOnlineDevActivity.class),100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_QR_SCAN:
                // Cancelled scans do nothing. On RESULT_OK, data is read without a null check.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                int qrType = data.getIntExtra("qr_type", -1);
                // Type 1 carries bind info and opens AddDeviceActivity. Type 2 carries share info.
                // A missing extra (-1) or any other type is ignored.
                switch (qrType) {
                    case 1:
                        DeviceBindQrCodeInfo deviceBindQrCodeInfo = (DeviceBindQrCodeInfo) data.getParcelableExtra("deviceBindQrCodeInfo");
                        if (deviceBindQrCodeInfo == null) {
                            break;
                        }
                        jumpToManualAddDeviceView(deviceBindQrCodeInfo);
                        break;
                    case 2:
                        DeviceShareInfo deviceShareInfo = data.getParcelableExtra("device_share_info");
                        if (deviceShareInfo == null) {
                            break;
                        }
                        dealWithDeviceShareInfo(getActivity(), deviceShareInfo);
                        break;
                }
                break;
            case 100:
                // Only result code 100 with data opens a preview. RESULT_OK (-1) and
                // RESULT_CANCELED (0) do nothing here.
                if (data != null && resultCode == 100){
                    mIsToPreview = true;
                    // The uid is read as a Serializable and cast, so the other screen must put it
                    // as a String.
                    String uId = (String) data.getSerializableExtra("dev_uId");
                    jumpToPreview(uId);
                }
                break;
        }
    }

    private void jumpToPreview(String devUid) {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        //加入预览列表
        List<Channel> sourceDeviceList = DeviceManager.getChannelList(devUid);
        List<Channel> destDeviceList = new ArrayList<Channel>();
        // Caps the preview at the first 64 channels and shows a toast. For example, 70 channels
        // gives indices 0 to 63 plus the toast, while exactly 64 passes through unchanged.
        if (sourceDeviceList.size() > 64){
            for (int i = 0; i < 64; i++) {
                destDeviceList.add(sourceDeviceList.get(i));
            }
            Toast.makeText(getActivity(), getString(R.string.max_preview_channel_num), Toast.LENGTH_SHORT).show();
            sourceDeviceList = destDeviceList;
        }

        PreviewFragmentQv fragment = new PreviewFragmentQv();
        Bundle bundle = new Bundle();
        // The cast needs an ArrayList. The capped copy always is one. An uncapped list from
        // DeviceManager must also be one, or this throws.
        bundle.putSerializable("devicelist", (ArrayList<Channel>)sourceDeviceList);
        fragment.setArguments(bundle);
        AppVariate.isFromAlarmOrDeviceFrg = true;
        activity.switchPreviewFragment(fragment);
    }

    /**
     * 跳转到手动添加设备界面(Qr)
     */
    private void jumpToManualAddDeviceView(DeviceBindQrCodeInfo deviceBindQrCodeInfo) {
        Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
        intent.putExtra("deviceBindQrCodeInfo", deviceBindQrCodeInfo);
        // Request code 100 again, so a successful add can lead straight to preview.
        startActivityForResult(intent,100);
    }

    /**
     * 处理二维码扫码设备分享信息
     */
    public void dealWithDeviceShareInfo(Context context, DeviceShareInfo deviceShareInfo) {
        LogUtil.i("dealWithDeviceShareInfo: " + deviceShareInfo.toString());
        // Rejects a share made under a different login mode than the current one, showing a toast.
        if (SDKConfig.getLoginMode() != deviceShareInfo.getType()) {
            QvToastUtil.showL(R.string.key_share_device_failed_hint);
            LogUtil.i("login mode different ,current mode:" + SDKConfig.getLoginMode() + "share from mode:" + deviceShareInfo.getType());
            return;
        }

        String account = AppVariate.getUser().getAccount();
        // Rejects sharing a device to its own owner. An empty account skips this check.
        if (!TextUtils.isEmpty(account) && account.equals(deviceShareInfo.getOwnerId())) {
            QvToastUtil.showL(R.string.key_share_device_failed_hint1);
            return;
        }

        // With an empty share code nothing happens and no message appears. Otherwise the accept
        // screen starts through the given context, not the fragment, so no result comes back here.
        if (!TextUtils.isEmpty(deviceShareInfo.getShareCode())) {
            Intent intent = new Intent(context, ShareAcceptActivity.class);
            intent.putExtra("device_share_info", deviceShareInfo);
            context.startActivity(intent);
        }
    }

}
