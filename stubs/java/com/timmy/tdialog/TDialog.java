// Stand-in for TDialog (com.timmy.tdialog, not served): a DialogFragment that shows a layout at a
// share of the screen's size and a gravity.
package com.timmy.tdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class TDialog extends DialogFragment {
    protected FragmentManager fragmentManager;
    protected int layoutRes;
    // pixels; 0 keeps the layout's own size
    protected int width;
    protected int height;
    protected int gravity = Gravity.CENTER;

    /** Called with the inflated layout before it is shown. */
    protected abstract void bindView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
    }

    public TDialog show() {
        fragmentManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
        return this;
    }
}
