/*
 * Binds MainActivity's drawer layout, content and menu containers and the etTest field to views of
 * its layout through ButterKnife. unbind clears the four fields and can run only once.
 */
package com.taltalia.eye.main.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

/**
 * Binds the drawer, the content and menu containers and the hidden share-check field.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Looks the views up in the activity's decor view, so the layout must already be set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or of another type; the quoted text
    // names the field in that error.
    target.dlDrawer = Utils.findRequiredViewAsType(source, R.id.dl_main_drawer, "field 'dlDrawer'", DrawerLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_main_content, "field 'flContent'", FrameLayout.class);
    // flMenu is bound as a LinearLayout, so the menu container in the layout must be one.
    target.flMenu = Utils.findRequiredViewAsType(source, R.id.ll_main_menu, "field 'flMenu'", LinearLayout.class);
    target.etTest = Utils.findRequiredViewAsType(source, R.id.et_test, "field 'etTest'", EditText.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of clearing fields on a target that is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dlDrawer = null;
    target.flContent = null;
    target.flMenu = null;
    target.etTest = null;
  }
}
