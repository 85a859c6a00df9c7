/*
 * Fragment counterpart of QvActivity. The layout is inflated and bound in onCreateView;
 * onViewCreated then registers EventBus if asked, starts the presenter and runs the setup hooks.
 * Views are unbound in onDestroyView, while the presenter and the EventBus subscription last until
 * onDestroy, so both survive a view being torn down and rebuilt. Loading state is delegated to the
 * hosting QvActivity.
 */
package com.qing.mvpart.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvlib.util.QvToastUtil;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment. The layout is inflated into rootView and bound, the presenter is created, and
 * initView, setListener and processLogic then run once the view is created.
 */
public abstract class QvFragment<P extends IPresenter> extends Fragment implements IView {
    protected View rootView;
    /**
     * Set only in onAttach, and only when the context is an Activity; otherwise it stays null.
     */
    protected Activity mContext;
    protected P mPresenter;
    private Unbinder mUnbinder;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void processLogic();

    public abstract P createPresenter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onViewCreated runs again each time the view is rebuilt, for example on return from the
        // back stack. onStart and the hooks then repeat on the same presenter instance, because
        // getP creates it only once.
        if (getP() != null) {
            mPresenter.onStart();
        }
        initView(savedInstanceState);
        setListener();
        processLogic();
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * Creates the presenter on first use.
     */
    public P getP() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Adds a child fragment under this fragment's simple class name the first time, afterwards
     * shows it again.
     */
    public void showFragment(int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Uses the child fragment manager, so containerId must be a view inside this fragment's
        // layout.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment, getClass().getSimpleName());
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void showLoading(boolean cancelable) {
        // The fragment has no dialog of its own. Under any other host, or when detached and
        // getActivity is null, nothing is shown or hidden.
        if (getActivity() instanceof QvActivity) {
            ((QvActivity<?>) getActivity()).showLoading(cancelable);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof QvActivity) {
            ((QvActivity<?>) getActivity()).hideLoading();
        }
    }

    @Override
    public void showMessage(String msg) {
        QvToastUtil.showS(msg);
    }

    @Override
    public void showMessage(int resId) {
        QvToastUtil.showS(resId);
    }

    @Override
    public void showError(int code, int resId) {
        showError(code, getString(resId));
    }

    @Override
    public void onDestroyView() {
        // Bindings belong to the view, which is gone after this call, while the fragment and its
        // presenter may outlive it.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Unregisters regardless of useEventBus, so a subscription made elsewhere is removed too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
