// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): lays the window under a
// transparent status bar and, with keyboardEnable, keeps the content above the soft keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class ImmersionBar {
    private final Activity activity;
    private boolean keyboardEnable;
    private boolean navigationBarWithKitkat = true;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private View keyboardContent;
    private int contentPaddingBottom;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.requireActivity());
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Whether the navigation bar is tinted on KitKat (API 19), where it can only be made translucent. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        navigationBarWithKitkat = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (navigationBarWithKitkat) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (keyboardEnable && keyboardListener == null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Under a full-screen layout the window is not resized for the keyboard, so the
            // content's bottom padding takes the part of the window the keyboard covers.
            keyboardContent = ((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0);
            if (keyboardContent != null) {
                contentPaddingBottom = keyboardContent.getPaddingBottom();
                keyboardListener = () -> {
                    Rect visible = new Rect();
                    decor.getWindowVisibleDisplayFrame(visible);
                    int covered = Math.max(0, decor.getHeight() - visible.bottom);
                    int bottom = covered > decor.getHeight() / 5 ? covered : contentPaddingBottom;
                    if (keyboardContent.getPaddingBottom() != bottom) {
                        keyboardContent.setPadding(keyboardContent.getPaddingLeft(), keyboardContent.getPaddingTop(),
                                keyboardContent.getPaddingRight(), bottom);
                    }
                };
                decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            }
        }
    }

    public void destroy() {
        if (keyboardListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardContent.setPadding(keyboardContent.getPaddingLeft(), keyboardContent.getPaddingTop(),
                    keyboardContent.getPaddingRight(), contentPaddingBottom);
            keyboardListener = null;
        }
    }
}
