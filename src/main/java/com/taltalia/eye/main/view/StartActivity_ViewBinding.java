/*
 * Connects StartActivity to its layout: main_fl_layout is stored in flLayout, and its clicks pass
 * through a debouncing listener to onViewClicked. unbind undoes both and clears the target.
 */
package com.taltalia.eye.main.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  private View flLayoutView;

  public StartActivity_ViewBinding(StartActivity target) {
    // Without an explicit root, lookup starts at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_fl_layout, "field 'flLayout' and method 'onViewClicked'");
    target.flLayout = Utils.castView(view, R.id.main_fl_layout, "field 'flLayout'", FrameLayout.class);
    flLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // A second unbind call throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flLayout = null;

    flLayoutView.setOnClickListener(null);
    flLayoutView = null;
  }
}
