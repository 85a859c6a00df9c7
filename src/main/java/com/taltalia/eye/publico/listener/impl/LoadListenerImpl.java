/*
 * Ties a modal spinner dialog to the lifecycle of a load. onStart shows the dialog, and each
 * result callback (success, little data, half load, both fail variants, complete) dismisses it,
 * while onLoading does nothing. The dialog exists only when a non-null Context is given, so with
 * the no-arg constructor every callback is a no-op.
 */
package com.taltalia.eye.publico.listener.impl;

import android.app.ProgressDialog;
import android.content.Context;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.listener.LoadListener;

public class LoadListenerImpl<S,F> implements LoadListener<S,F>{
    private Context context;
    private ProgressDialog mProgressDialog;

    public LoadListenerImpl(){}
    public LoadListenerImpl(Context context){
        this.context = context;
        if(context !=null){
            initProgressDialog(null);
        }
    }

    public LoadListenerImpl(Context context, String msg){
        this.context = context;
        if(context!=null){
            initProgressDialog(msg);
        }
    }

    /**
     * Creates the dialog at most once. It can be closed with Back but not by touching outside it.
     */
    private void initProgressDialog(String msg){
        if(null == mProgressDialog && context != null){
            mProgressDialog = new ProgressDialog(context,R.style.public_dialog_load);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
        }
    }

    @Override
    public void onStart() {
        show();
    }

    private void show(){
        // The isShowing check makes repeated onStart calls harmless. The layout is set after
        // show() and replaces the dialog's default content.
        if(mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.publico_load_dialog);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onSuccess(S obj) {
        dismiss();
    }

    private void dismiss(){
        // Errors from dismiss are printed and swallowed so they never escape a result callback. A
        // second dismiss is skipped by the isShowing check.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLittleData(S obj) {
        dismiss();
    }

    @Override
    public void onHalfLoad(S obj) {
        dismiss();
    }

    @Override
    @Deprecated
    public void onFail() {
        dismiss();
    }

    @Override
    public void onFail(F f) {
        dismiss();
    }

    @Override
    public void onComplete(Object complete) {
        dismiss();
    }
}
