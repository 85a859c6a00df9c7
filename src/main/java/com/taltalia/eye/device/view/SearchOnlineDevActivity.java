/*
 * Lists devices found online on the local network and lets the user pick one to add. Each resume
 * starts a refresh, which asks the presenter to search. The presenter answers through
 * showLanOnlineDeviceListView and showNothing, and hideLoading also stops the refresh indicator.
 * Tapping a device opens AddDeviceActivity with request code 100. If that activity returns result
 * code 100 with data, the result is passed on to this screen's caller and the screen closes.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.adapter.OnlineListAdapter;
import com.taltalia.eye.device.contract.SearchOnlineDevContract;
import com.taltalia.eye.device.model.SearchOnlineDevModel;
import com.taltalia.eye.device.presenter.SearchOnlineDevPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class SearchOnlineDevActivity extends TitlebarBaseActivity<SearchOnlineDevPresenter> implements SearchOnlineDevContract.View {
    public ListView mListView;
    private XRefreshView mXRefreshView;
    private LinearLayout ll_nothing;
    private OnlineListAdapter mOnlineAdapter;
    /**
     * The adapter is built over this list; later search results reach it through setData.
     */
    private List<Device> mOnlineList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_search_online;
    }

    @Override
    public SearchOnlineDevPresenter createPresenter() {
        return new SearchOnlineDevPresenter(new SearchOnlineDevModel(), this);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.online_device));
    }

    @Override
    public void setListener() {
        // Views are looked up and the adapter is created here, so this call must come before
        // setAdapter and the click hookup below, or both would hit a null adapter.
        initView();
        mListView.setAdapter(mOnlineAdapter);
        mOnlineAdapter.setOnClickListener(device -> {
            Intent intent = new Intent(SearchOnlineDevActivity.this, AddDeviceActivity.class);
            intent.putExtra("lan_online_device", device);
            startActivityForResult(intent, 100);
        });
    }

    private void initView() {
        ll_nothing = findViewById(R.id.ll_nothing);
        mXRefreshView = findViewById(R.id.xrefreshview);
        mListView = findViewById(R.id.devlist_online_search);
        mOnlineAdapter = new OnlineListAdapter(mOnlineList, this);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh, whether pulled by the user or started in onResume, runs a new LAN
                // search.
                getP().searchLanOnlineDevice();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to run after the current UI work; it runs on every resume, including the return
        // from AddDeviceActivity.
        mXRefreshView.post(() -> mXRefreshView.startRefresh());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored even when the codes match; only resultCode 100 with data
        // passes the result upward and closes this screen.
        if (requestCode == 100 && data != null) {
            try {
                if (resultCode == 100) {
                    setResult(100, data);
                    finish();
                }
            } catch (ConcurrentModificationException e) {
                throw e;
            } catch (RuntimeException e) {
                throw e;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the refresh indicator started in onResume or by a pull.
        mXRefreshView.stopRefresh();
    }

    @Override
    public void showLanOnlineDeviceListView(List<Device> onlineList) {
        mOnlineAdapter.setData(onlineList);
    }

    @Override
    public void showNothing(boolean show) {
        // Only the empty-state layout is toggled; the list view is left as it is.
        if (show) {
            ll_nothing.setVisibility(View.VISIBLE);
        } else {
            ll_nothing.setVisibility(View.GONE);
        }
    }
}
