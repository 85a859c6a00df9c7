/*
 * Finds the three required menu views under the fragment's root view and stores them in its
 * fields. unbind clears them and throws if it is called a second time.
 */
package com.taltalia.eye.main.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltalia.eye.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type.
    target.ivTopLogo = Utils.findRequiredViewAsType(source, R.id.iv_menu_top_logo, "field 'ivTopLogo'", ImageView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_menu_list, "field 'lvList'", ListView.class);
    target.llBottomLogo = Utils.findRequiredViewAsType(source, R.id.main_menu_ll_bottom_logo, "field 'llBottomLogo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopLogo = null;
    target.lvList = null;
    target.llBottomLogo = null;
  }
}
