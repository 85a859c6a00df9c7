/*
 * Base screen for the MVP layer. A subclass supplies its layout, its presenter and three setup
 * hooks, and onCreate drives them in a fixed order after status bar styling, view binding and
 * optional EventBus registration. The presenter is created lazily through getP, so it already
 * exists when initView runs. onDestroy releases things in turn: the loading dialog, the presenter,
 * the EventBus subscription and the view bindings. The class also acts as the presenter's IView,
 * with one reusable progress dialog and toast messages, and it offers helpers for fragments,
 * intents and the soft keyboard.
 */
package com.qing.mvpart.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvlib.util.QvPermissionUtils;
import com.taltalia.qvlib.util.QvToastUtil;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base activity. onCreate runs onPreStart, sets the layout, binds the views, creates the presenter
 * and then calls initView, setListener and processLogic in that order.
 */
public abstract class QvActivity<P extends IPresenter> extends AppCompatActivity implements IView {
    /**
     * Set per instance, so it holds the concrete subclass's name, not QvActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity mContext;
    protected P mPresenter;
    private Unbinder mUnbinder;
    /**
     * Created by the first showLoading call and reused for the rest of the activity's life.
     */
    private Dialog mLoadingDialog;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void processLogic();

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A false return means the activity finishes itself and builds nothing.
        if (!onPreStart()) {
            return;
        }
        initStatusBar();
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks up the annotated views in
        // the inflated layout.
        mUnbinder = ButterKnife.bind(this);
        // Registration is opt-in through useEventBus, and the isRegistered check keeps EventBus
        // from rejecting a second register call for the same subscriber.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getP creates the presenter here, so the hooks below can use mPresenter directly. When
        // createPresenter returns null, onStart is skipped.
        if (getP() != null) {
            mPresenter.onStart();
        }
        // The hooks run in this order on every onCreate, including a recreation after a
        // configuration change, when savedInstanceState is non-null.
        initView(savedInstanceState);
        setListener();
        processLogic();
    }

    /**
     * Runs before anything else is set up. Returning false skips the status bar, layout, binding,
     * EventBus and presenter, which is why onDestroy null-checks each of them.
     */
    protected boolean onPreStart() {
        return true;
    }

    /**
     * Subclasses that declare EventBus subscriber methods override this to return true.
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * When true on API 23 and above, the status bar icons and text are drawn dark, for light
     * status bar colours.
     */
    protected boolean isDarkFont() {
        return false;
    }

    /**
     * Colour resource of the status bar, 0 to keep the theme's.
     */
    protected int getStatusBarColor() {
        return 0;
    }

    private void initStatusBar() {
        Window window = getWindow();
        // The value is a colour resource id, not a colour, and ContextCompat resolves it below.
        int color = getStatusBarColor();
        if (color != 0) {
            // setStatusBarColor has no visible effect unless the window draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices ignore the
        // request. It is OR-ed in to keep the flags already set on the decor view.
        if (isDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Creates the presenter on first use.
     */
    public P getP() {
        // If createPresenter returns null, the field stays null and every later call asks
        // createPresenter again.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public boolean isViewAttached() {
        // Both checks are needed: isFinishing turns true as soon as finish is called, while
        // isDestroyed turns true only after onDestroy.
        return !isFinishing() && !isDestroyed();
    }

    public void startActivity(Class<?> cls) {
        startActivity(createIntent(cls));
    }

    public Intent createIntent(Class<?> cls) {
        return new Intent(this, cls);
    }

    /**
     * Adds the fragment under its simple class name the first time, afterwards shows it again.
     */
    public void showFragment(int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // The tag is the fragment's simple class name, so a lookup by tag finds it. Two
            // instances of one class share the same tag.
            ft.add(containerId, fragment, fragment.getClass().getSimpleName());
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change committed
        // then can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void hideSoftInput() {
        // With nothing focused, the decor view's window token is used instead; it still belongs to
        // this window.
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void showLoading(boolean cancelable) {
        // A dialog shown on a finishing or destroyed activity fails with a bad window token, so
        // the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(new ProgressBar(this));
            if (mLoadingDialog.getWindow() != null) {
                // A transparent window background leaves only the spinner visible.
                mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Cancelability is reapplied on every call, so the latest call's flag wins even for a
        // dialog that is already showing.
        mLoadingDialog.setCancelable(cancelable);
        // Repeated calls never stack dialogs; a dialog already showing stays as it is.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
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
        // Resolves the text and hands it to showError(int, String), which this class leaves to the
        // subclass.
        showError(code, getString(resId));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so that permission requests made through QvPermissionUtils get
        // their callbacks.
        QvPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a showing dialog from leaking the activity's window.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Unregisters whether or not useEventBus is on, so a subscription made elsewhere is
        // removed too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
