/*
 * Keeps a list of importable devices, lets the user toggle their selection one at a time or all at
 * once, and imports the selected ones in sequence. Selection lives in each ImportDeviceInfo's
 * state, and the same objects are changed in place and re-sent to the view. setImportDevList must
 * run before any other call, because every other method iterates mImportDevInfoList. On import,
 * each selected card first has its bind state queried and is added only if that query returns 0.
 * Results are counted into a "succeed:fail" string for the view.
 */
package com.taltalia.eye.device.presenter;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.SelectImportDeviceContract;
import com.taltalia.eye.device.entity.ImportDeviceInfo;
import com.taltalia.eye.device.entity.ImportDeviceResult;
import com.taltalia.eye.device.entity.card.DeviceCard;
import com.taltalia.qvlib.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SelectImportDevicePresenter extends BasePresenter<SelectImportDeviceContract.Model, SelectImportDeviceContract.View> implements SelectImportDeviceContract.Presenter {

    /**
     * Starts true whatever the list holds, so the first switchAllSelectState call deselects.
     * switchSelectState flips it back to match checkIsAllSelect after each single toggle.
     */
    private boolean mIsSelectAll = true;
    /**
     * Static, so all instances share it. It is the position of the next result during an import
     * run and is reset to 0 at the start of each importDevList.
     */
    private static volatile int sCurrIndex = 0;
    /**
     * Set by setImportDevList. All selection changes write into these objects.
     */
    private List<ImportDeviceInfo> mImportDevInfoList;

    public SelectImportDevicePresenter(SelectImportDeviceContract.Model model, SelectImportDeviceContract.View v) {
        super(model, v);
    }

    @Override
    public void setImportDevList(List<ImportDeviceInfo> list) {
        this.mImportDevInfoList = list;
        getV().showImportDevList(list);
    }

    @Override
    public void switchAllSelectState() {
        mIsSelectAll = !mIsSelectAll;
        // Only UNSELECT and SELECTED swap here; an item in any other state keeps it.
        for (ImportDeviceInfo info : mImportDevInfoList) {
            if (mIsSelectAll) {
                if (info.getImportDevState() == ImportDeviceInfo.IMPORT_DEV_STATE_UNSELECT) {
                    info.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_SELECTED);
                }
            } else {
                if (info.getImportDevState() == ImportDeviceInfo.IMPORT_DEV_STATE_SELECTED) {
                    info.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_UNSELECT);
                }
            }
        }
        getV().showImportDevList(mImportDevInfoList);
        getV().showAllSelectState(mIsSelectAll);
    }

    @Override
    public void switchSelectState(int position) {
        ImportDeviceInfo info = mImportDevInfoList.get(position);

        int importDevState = info.getImportDevState();
        // A state of 1 becomes UNSELECT, and every other value becomes SELECTED, including states
        // the select-all loop leaves alone.
        if (importDevState == 1) {
            info.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_UNSELECT);
        } else {
            info.setImportDevState(ImportDeviceInfo.IMPORT_DEV_STATE_SELECTED);
        }

        getV().showImportDevList(mImportDevInfoList);

        boolean isAllSelect = checkIsAllSelect();
        boolean allSelectState = mIsSelectAll;
        // XOR is true only when the recomputed flag differs from the stored one, so the view is
        // told only on a change. For example, with three items all selected, deselecting one gives
        // isAllSelect false against true, so mIsSelectAll flips to false.
        if (isAllSelect ^ allSelectState) {
            mIsSelectAll = !mIsSelectAll;
            getV().showAllSelectState(mIsSelectAll);
        }
    }

    @Override
    public void importDevList() {
        List<DeviceCard> list = new ArrayList<>();
        for (ImportDeviceInfo info : mImportDevInfoList) {
            if (info.getImportDevState() == ImportDeviceInfo.IMPORT_DEV_STATE_SELECTED) {
                DeviceCard card = info.covnertDeviceCard();
                list.add(card);
            }
        }

        // With nothing selected, it shows a tip and returns before any loading view or network
        // call.
        if (list.size() <= 0) {
            getV().showMessage(R.string.device_input_device_tip);
            return;
        }

        getV().showLoading();

        // Each import run counts its results from 0, so the index in each ImportDeviceResult is
        // the card's position in this run's list.
        sCurrIndex = 0;

        final int count = list.size();

        final List<ImportDeviceResult> importResultList = new ArrayList<>(count);

        Observable<Boolean>[] addDevObservables = new Observable[count];
        for (int i = 0; i < count; i++) {
            final DeviceCard card = list.get(i);
            // The query result decides the next step: 0 chains into addDevice for this card, and
            // any other value emits false without adding, which is counted as a failure.
            addDevObservables[i] = getM().queryDevBindState(card.getuId(), card.isHsCloudDevice()).flatMap(new Function<Integer, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Integer integer) throws Exception {
                    if (integer == 0) {
                        return getM().addDevice(card);
                    }
                    return Observable.just(false);
                }
            });
        }
        // concatArray subscribes to each card's observable only after the previous one completes,
        // so results arrive in card order and sCurrIndex lines up with list positions. Callbacks
        // run on the Android main thread.
        Observable.concatArray(addDevObservables).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept in the presenter's disposable container so the chain can be disposed with
                // the presenter.
                getDisposable().add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtil.d("TAG51", "import succeed index = " + sCurrIndex);
                // true is stored as 0 and false as -1, and generateImportResult counts only 0 as
                // success.
                int ret = aBoolean ? 0 : -1;//0-add succeed,-1 add failed
                ImportDeviceResult result = new ImportDeviceResult(sCurrIndex, ret);
                importResultList.add(result);
                sCurrIndex++;

                // The summary is shown only after the count-th result. If the view has gone, the
                // results are dropped without touching it.
                if (sCurrIndex == count) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getV().hideLoading();
                    String importResult = generateImportResult(importResultList);
                    getV().jumpToShowImportResult(importResult);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("TAG51", "import fail index = " + sCurrIndex);
                int ret = -1;
                ImportDeviceResult result = new ImportDeviceResult(sCurrIndex, ret);
                importResultList.add(result);
                sCurrIndex++;

                if (!isViewAttached()) {
                    return;
                }

                getV().hideLoading();
                String importResult = generateImportResult(importResultList);
                getV().jumpToShowImportResult(importResult);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns false at the first UNSELECT item. Items in any other state count as selected, and an
     * empty list gives true.
     */
    private boolean checkIsAllSelect() {
        for (ImportDeviceInfo info : mImportDevInfoList) {
            if (info.getImportDevState() == ImportDeviceInfo.IMPORT_DEV_STATE_UNSELECT) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts ret 0 as success and any other value as failure, so 3 successes and 1 failure give
     * "3:1".
     */
    private String generateImportResult(List<ImportDeviceResult> importResultList) {
        int succeedCount = 0;
        int failCount = 0;

        for (ImportDeviceResult result : importResultList) {
            if (result.getRet() == 0) {
                succeedCount++;
            } else {
                failCount++;
            }
        }
        return succeedCount + ":" + failCount;
    }

}
