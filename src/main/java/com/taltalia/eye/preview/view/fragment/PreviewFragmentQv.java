/*
 * Runs the live preview screen: a paged grid of play windows whose taps, drags, menus and dialogs
 * are passed to a presenter that starts, stops and steers the players. Two maps from the base
 * class hold the shared state, both keyed by global window position: the video player's channel
 * map and its player-core map. Grid touches take one of two paths: in PTZ mode a gesture detector
 * turns drags into PTZ commands and the finger-up sends stop command 4, otherwise a release snaps
 * the grid to a neighbouring page. onResume checks the channel map against DeviceManager and
 * against any channel list passed in the arguments, then lays the windows out again. onPause saves
 * the preview state, and onStop and hiding stop all players; results from the channel picker,
 * request 100, rebuild the channel map.
 */
package com.taltalia.eye.preview.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.device.view.SelectChannelActivity;
import com.taltalia.eye.face.view.FaceDatabaseManageActivity;
import com.taltalia.eye.face.view.SelectFaceDatabaseActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.adapter.PlayAdapter;
import com.taltalia.eye.play.helper.PlayWindowHelper;
import com.taltalia.eye.play.thread.RemovePlayerCoreRunnable;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragmentQv;
import com.taltalia.eye.preview.adapter.AlarmOutputAdapter;
import com.taltalia.eye.preview.contract.PreviewContractQv;
import com.taltalia.eye.preview.model.PreviewModelQv;
import com.taltalia.eye.preview.presenter.PreviewPresenterQv;
import com.taltalia.eye.preview.widget.PTZView;
import com.taltalia.eye.preview.widget.PreviewLayout;
import com.taltalia.eye.preview.widget.VerticalMenuLayout;
import com.taltalia.eye.preview.widget.WindowMenuLayout;
import com.taltalia.eye.publico.base.CustomObserver;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.AppComResult;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.publico.event.DeviceInfoUpdateEvent;
import com.taltalia.eye.publico.event.DeviceShareCancelEvent;
import com.taltalia.eye.publico.listener.impl.SimpleOperationListener;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.task.ThreadPool;
import com.taltalia.eye.publico.util.ConvertUtils;
import com.taltalia.eye.publico.util.NetworkUtils;
import com.taltalia.eye.publico.util.ScreenUtils;
import com.taltalia.eye.publico.util.ToastUtils;
import com.taltalia.eye.publico.widget.CircleFlowIndicator;
import com.taltalia.eye.publico.widget.playwindow.DragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.OnItemClickListener;
import com.taltalia.eye.publico.widget.playwindow.OnPageChangedListener;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;
import com.taltalia.eye.sdk.core.helper.SdkDeviceCoreHelper;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;
import com.taltalia.qvlib.util.ClickFilter;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvnet.device.entity.QvAlarmOut;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewFragmentQv extends PlayWindowBaseFragmentQv<PreviewPresenterQv> implements
    PreviewContractQv.View {

  public static final int SCROLL_CONTROL_CLOUD_FLAG = 10;
  /**
   * Ratio bounds for handlePtzOperation, where the ratio is the smaller drag axis over the larger:
   * a ratio above 0 and up to 0.404 counts as a straight move, and one above 0.404 and up to 1.0
   * as a diagonal.
   */
  public static final float DEGREE_FINAL = 1.0f;
  public static final float DEGREE_HALF = 0.404f;
  public static final float DEGREE_ORIGIN = 0.000f;
  @BindView(R.id.preview_ll_window_menu)
  WindowMenuLayout llWindowMenu;
  @BindView(R.id.rl_preview)
  PreviewLayout llPreviewLayout;
  @BindView(R.id.tv_speed)
  TextView tvSpeed;
  @BindView(R.id.menu_layout_container)
  View bottomMenuLayout;
  @BindView(R.id.menu_vertical)
  VerticalMenuLayout mVerticalMenu;
  @BindView(R.id.preview_layout_top_interval_bar)
  View layoutTopIntervalBar;
  @BindView(R.id.indicator)
  CircleFlowIndicator indicator;
  /**
   * Created in setListener and also handed to the grid; the touch listener feeds it events only
   * while the play window is in PTZ mode, and its listener turns drags into PTZ commands, flings
   * into page scrolls and double taps into window-count changes.
   */
  private GestureDetector gestureScanner;
  /**
   * Starts at 4, which matches none of the straight direction commands (0 to 3), and goes back to
   * 4 with each stop, so the first straight move of each drag sends its command.
   */
  private byte mCurrPtzCmd = 4;
  /**
   * doLogical lays the windows out again only while this is true; a pass that finds it false just
   * sets it and returns. processLogic sets it, and onDestroyView and onActivityResult clear it.
   */
  private boolean isRestart = false;
  protected ViewGroup bottomLayout;
  private SimpleOperationListener mWindowOperationListener;
  private PTZView ptzView;
  private LinearLayout lWindow;
  private LinearLayout lDirection;
  private RelativeLayout mFunctionLayout;
  /**
   * Set once a PTZ drag has sent a direction command while the current player was playing. Both
   * finger-up handlers check it to send stop command 4 and hide the PTZ overlay; the first handler
   * that runs clears it, so each drag sends the stop only once.
   */
  private boolean isPtzCommandExecute = false;
  /**
   * Set by a double tap in play mode 2 and cleared 200 ms after the grid finishes loading; while
   * it is set, the touch listener's ACTION_UP does no page snapping.
   */
  private boolean isDoubleTapPlayWindow = false;
  private PopWindow mTalkTypePopWindow;
  private PopWindow mFaceComparePopWindow;
  /**
   * Handler used to delay startPlay after a page change, to post stopPlayerCore back from the
   * thread pool and to clear the double-tap flag later; message 1638 passes the play window's PTZ
   * mode to the operation listener's cloud-mode control.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1638:
          operationListener.operateCloudMode(getPlayWindow().isPtzMode());
          break;
      }
    }

  };
  /**
   * Child panel shown in menu_layout_container; initView reuses a restored instance when there is
   * one and creates a new one otherwise.
   */
  private BottomMenuPanel bottomMenu;

  @Override
  public PreviewPresenterQv createPresenter() {
    return new PreviewPresenterQv(new PreviewModelQv(this), this);
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    //重设title的位置让他显示在前方
    mTitlebar.bringToFront();
    ptzView = new PTZView(getActivity());

    //下拉开关
    setTitlebar(getString(R.string.real_preview_menu),
        R.drawable.selector_title_menu, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (getActivity() instanceof MainActivity) {
              ((MainActivity) getActivity()).toggleDrawer();
            }
          }
        });
    //添加通道
    setTitlebarRightBtn(R.drawable.selector_add_chanel, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickFilter.filter(v.getId())) {
          return;
        }
        jumpToSelectChannelView(ChoiceMode.MULTIPLE);
      }
    });
    // After a state restore the child fragment manager already holds a panel under this tag; that
    // panel is removed and the same instance is shown again below, so the container does not end
    // up with two panels.
    if (savedInstanceState != null) {
      bottomMenu = (BottomMenuPanel) getChildFragmentManager()
          .findFragmentByTag(PreviewFragmentQv.class.getSimpleName());
      if (bottomMenu != null) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(bottomMenu);
        transaction.commit();
      }
    }
    bottomMenu = bottomMenu == null ? new BottomMenuPanel() : bottomMenu;
    showFragment(R.id.menu_layout_container, bottomMenu);
    mVerticalMenu.attachFragment(this);
    llWindowMenu.attachFragment(this);
  }

  public void refreshDelay() {
    mPagedDragDropGrid.getHideOrShowListener().showOrHide(true, true, false);
  }

  @Override
  public void setListener() {
    mPlayAdapter = new PlayAdapter(getActivity(), this, getPlayWindow(),
        getVideoPlayer(), this, true, 1);
    mPagedDragDropGrid.setAdapter(mPlayAdapter);
    gestureScanner = new GestureDetector(getActivity(), new PlayWindowGestureListener());
    mPagedDragDropGrid.setGestureScanner(gestureScanner);
    mPagedDragDropGrid.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(ViewGroup cell, int page, int index, int globalPos) {

        // With more than one window, tapping the window that is already selected toggles the
        // overlay and tapping another one forces it to show; a single-window layout leaves the
        // overlay alone. In every case the presenter then handles the selection.
        if (getPlayWindow().getWindowNum() > 1) {
          if (globalPos == getPlayWindow().getCurrentPosition()) {
            mPagedDragDropGrid.getHideOrShowListener().showOrHide();
          } else {
            mPagedDragDropGrid.getHideOrShowListener().showOrHide(true);
          }
        }
        getP().clickPlayWindow(page, index, globalPos);
      }
    });

    mPagedDragDropGrid.setOnGestureDetectorListener(new DragDropGrid.OnGestureDetectorListener() {

      @Override
      public void up() {
        // A finger lifted after a PTZ drag sends stop command 4, resets mCurrPtzCmd so the next
        // straight drag sends its direction again, and hides the direction overlay.
        if (isPtzCommandExecute) {
          getP().executeCloudCommand((byte) 4);
          isPtzCommandExecute = false;
          mCurrPtzCmd = 4;
          if (ptzView != null) {
            ptzView.gone();
          }
        }
      }

      @Override
      public void onDraggedStart() {
        // While a cell is being dragged to a new place, the play window is marked as changing
        // windows; onDraggedEnd clears the mark.
        getPlayWindow().setChangeWindow(true);
      }

      @Override
      public void onDraggedEnd() {
        getPlayWindow().setChangeWindow(false);
      }

      @Override
      public void onSwapPosition(int dragPos, int targetPos) {
        //交换分页的两些item位置
        getP().swapWindow(dragPos, targetPos);
      }

      @Override
      public void onDeleted(int currentPosition) {
        //删除窗口
        getP().deleteWindow(currentPosition);
      }
    });

    mPagedDragDropGrid.setOnTouchListener(new View.OnTouchListener() {
      // State kept per listener: mTouchSlop is computed on the first release, oldScrollX holds the
      // scroll offset of the page the play window has as current, cancelTime is the time of the
      // last ACTION_UP, and specialEventUsed records whether the gesture detector consumed the
      // last event.
      private int mTouchSlop;
      int oldScrollX;
      private long cancelTime;
      boolean specialEventUsed;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        // Only PTZ mode feeds the gesture detector; outside it, any consumed flag left over is
        // cleared so page snapping works again.
        if (getPlayWindow().isPtzMode()) {
          if (gestureScanner != null) {
            specialEventUsed = gestureScanner.onTouchEvent(event);
          }
        } else {
          if (specialEventUsed) {
            specialEventUsed = false;
          }
        }
        if (action == MotionEvent.ACTION_UP) {
          // A second ACTION_UP less than 200 ms after the previous one is swallowed. cancelTime is
          // updated on swallowed releases as well, so a fast run of releases keeps being
          // swallowed.
          long currentTime = System.currentTimeMillis();
          if (currentTime - cancelTime < 200) {
            cancelTime = currentTime;
            return true;
          }
          cancelTime = currentTime;
          // Same stop handling as the grid's up() callback; whichever of the two runs first clears
          // isPtzCommandExecute, so stop command 4 goes out only once.
          if (isPtzCommandExecute) {
            getP().executeCloudCommand((byte) 4);
            isPtzCommandExecute = false;
            mCurrPtzCmd = 4;
            if (ptzView != null) {
              ptzView.gone();
            }
          }
          // Page snapping runs only when the detector did not take the event, no double tap is
          // pending and PTZ mode is off; otherwise the release counts as consumed only if the
          // detector took it.
          if (!specialEventUsed && !isDoubleTapPlayWindow && !getPlayWindow().isPtzMode()) {
            int scrollX = mPagedDragDropGrid.getScrollX();
            if (!getPlayWindow().isPtzMode()) {

              // Snap threshold is the system touch slop plus 40 dp in pixels; for example a slop
              // of 24 px at density 3 gives 24 + 120 = 144 px.
              if (mTouchSlop == 0) {
                mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
                mTouchSlop = mTouchSlop + ConvertUtils.dp2px(getActivity(), 40f);
              }
              // Left edge of the play window's current page, taken as page index times screen
              // width; for example page 2 on a 1080 px screen gives 2160.
              oldScrollX = getPlayWindow().getCurrentPage() * AppVariate.getScreenWidth();
              int currentPage = mPagedDragDropGrid.currentPage();
              // A drag past the threshold but by no more than one screen width moves the grid's
              // own current page one step forward or back, kept within 0 to pageCount - 1;
              // anything else snaps back to that page. Example: threshold 144, oldScrollX 2160 and
              // scrollX 2400 give a difference of 240, so grid page 2 becomes 3 if a fourth page
              // exists.
              if (scrollX - oldScrollX >= mTouchSlop
                  && (scrollX - oldScrollX) <= AppVariate.getScreenWidth()) {
                if (currentPage < mPlayAdapter.pageCount() - 1) {
                  currentPage += 1;
                }
              } else if (oldScrollX - scrollX >= mTouchSlop
                  && (oldScrollX - scrollX) <= AppVariate.getScreenWidth()) {
                if (currentPage > 0) {
                  currentPage -= 1;
                }
              }
              mPagedDragDropGrid.scrollToPage(currentPage, true);

            }
            return true;
          } else {
            return specialEventUsed;
          }

        } else if (action == MotionEvent.ACTION_DOWN) {
          LogUtil
              .i("parent on touch down currentPage=" + mPagedDragDropGrid.currentPage());
          // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener.
          return true;
        }
        // Moves and other actions return false, which leaves them to the grid's own touch
        // handling.
        return false;
      }
    });

    mPagedDragDropGrid.setOnPageChangedListener(new OnPageChangedListener() {
      @Override
      public void onPageHandChanged(int fromPage, int page) {

        indicator.setCurrentPage(page);
        int windowNumTmp = getPlayWindow().getWindowNum();
        // With one window per page the page number is also the global position, so it is stored as
        // the last global position; onActivityResult places a picked channel there in
        // single-window layout.
        if (windowNumTmp == 1) {
          getPlayWindow().setLastGlobalPos(page);
        }
        getPlayWindow().setCurrentPage(page);
        getPlayWindow().setLastSlidePage(fromPage);
        getPlayWindow().setCurrentIndex(0);
        // First window of the new page is page times window count, e.g. page 2 in a 4-window
        // layout selects global position 8.
        changeSelectedWndBGColor(getPlayWindow().getCurrentPage() * windowNumTmp);

        getP().correctSubMenuState(false);
        //实时预览滑动界面后重新设置pc列表
        getP().preparePcList(windowNumTmp);
        getVideoPlayer().setNeedCheckSmartLight(true);
        refreshSpeed(windowNumTmp * getPlayWindow().getCurrentPage());
        int delayTime = 0;

        // Delays are 150, 250, 350 and 500 ms for 1, 4, 9 and 16 windows; any other window count
        // starts play after 0 ms.
        switch (windowNumTmp) {
          case 1:
            delayTime = 150;
            break;
          case 4:
            delayTime = 250;
            break;

          case 9:
            delayTime = 350;
            break;
          case 16:
            delayTime = 500;
            break;
        }
        mHandler.postDelayed(() -> getP().startPlay(), delayTime);
      }

      @Override
      public void onPageHandChangeBefore(int fromPage, int page) {
        int windowNumTmp = getPlayWindow().getWindowNum();
        // Range comes from the old current page, so it has to be read before setCurrentPage below;
        // e.g. page 1 with 4 windows covers positions 4 to 7.
        int startIndex = getPlayWindow().getCurrentPage() * windowNumTmp;
        int endIndex = windowNumTmp * (getPlayWindow().getCurrentPage() + 1);
        getPlayWindow().setCurrentPage(page);
        for (int i = startIndex; i < endIndex; i++) {
          if (getVideoPlayer().getQvPcMap().keySet().contains(i)) {
            // 延迟停止离开页面上的播放器
            int index = i;
            ThreadPool.getInstance().getDefaultExecutor().execute(new RemovePlayerCoreRunnable(fromPage) {
              @Override
              public void run() {
                if (pageNo != getPlayWindow().getCurrentPage()) {
                  // The player is looked up in the map when the posted action runs, not when the
                  // runnable was queued.
                  mHandler.post(() -> getP().stopPlayerCore(getVideoPlayer().getQvPcMap().get(index)));
                }
              }
            });
          }
        }
      }
    });
    // Kept so changeWindowNum, showAllStopIconView and showPtzModeSwitchView can drive the
    // vertical and window menus directly.
    mVerticalOperationListener = mVerticalMenu.getOperationListener();
    mWindowOperationListener = llWindowMenu.getOperationListener();

  }

  @Override
  public void processLogic() {
    super.processLogic();
    isRestart = true;
    if (!AppVariate.isFromAlarmOrDeviceFrg) {
      getP().restoreLastPreviewStateMessage();
    } else {
      AppVariate.isFromAlarmOrDeviceFrg = false;
    }
  }

  @Override
  public void jumpToSelectChannelView(ChoiceMode choiceMode) {
    isSelectingChannel = true;
    getP().setDevChoiceMode(choiceMode);
    Intent intent = new Intent(getActivity(), SelectChannelActivity.class);
    intent.putExtra("choiceMode", choiceMode);
    // 点击通道列表选择通道时，添加屏蔽通道0的功能
    intent.putExtra("checkZeroChannelAbility", true);
    intent.putExtra("selectDevs", (Serializable) getVideoPlayer().getChannelList());
    startActivityForResult(intent, 100);
  }

  private void restorePagedGridToFirstPage() {
    // Puts both the play window's page and the grid's scroll position back on page 0; used before
    // a new multi-channel selection is loaded.
    getPlayWindow().setCurrentPage(0);
    mPagedDragDropGrid.restoreCurrentPage(getPlayWindow().getCurrentPage());
  }


  public BottomMenuPanel getBottomMenu() {
    return bottomMenu;
  }

  public VerticalMenuLayout getVerticalMenu() {
    return mVerticalMenu;
  }

  public WindowMenuLayout getWindowMenu() {
    return llWindowMenu;
  }

  @Override
  public ImageView setPlayViewLayout(int globalPos) {
    return PlayWindowHelper.setIvPlayView(globalPos, getPlayWindow());
  }

  @Override
  @Deprecated
  public void showFrameRateView(int videoFrmRate, int bitRate) {
    // Writes only while the fragment is attached, not hidden and the view is bound, and leaves the
    // TextView alone when the text would not change.
    if (isAdded() && !isHidden() && tvSpeed != null) {
      String strSpeed = getString(R.string.speed, videoFrmRate, bitRate);
      if (!tvSpeed.getText().toString().equals(strSpeed)) {
        tvSpeed.setText(strSpeed);
      }
    }
  }

  @Override
  public void showFrameRateView(int bitRate) {
    if (isAdded() && !isHidden() && tvSpeed != null) {
      String strSpeed = getString(R.string.preview_stream_bit_rate, bitRate);
      if (!tvSpeed.getText().toString().equals(strSpeed)) {
        tvSpeed.setText(strSpeed);
      }
    }
  }

  @Override
  public void updatePlayAdapterParam(boolean isChangedWindowNum, int total) {
    super.updatePlayAdapterParam(isChangedWindowNum, total);
    // After the base class updates the adapter, the page indicator is rebuilt from the new page
    // count and the current page.
    int totalPageSize = mPlayAdapter.pageCount();
    showPageIndicatorView(totalPageSize, getPlayWindow().getCurrentPage());
  }

  private void dismissPopupWindow() {
    bottomMenu.dimissPopupWindow();
    mVerticalMenu.dimissPopupWindow();
  }

  @Override
  public void showWindowMenuView(boolean show) {
    // Hiding the window menu also closes any popup opened from the bottom or vertical menu.
    llPreviewLayout.setWindowMenuEnableShow(show);
    if (!show) {
      dismissPopupWindow();
    }
  }

  @Override
  public void showPtzModeSwitchView(boolean isPtzMode) {
    if (!isPtzMode) {
      dismissPopupWindow();
    }
    mWindowOperationListener.operateCloudMode(isPtzMode);
    getP().setSecondMenuType(isPtzMode ? 2 : 0);
    showSecondMenuView(isPtzMode ? 2 : 0, ScreenUtils.isPortrait(mContext));
    int currentPcGlobalPos = getCurrentPcGlobalPos();
    // Entering PTZ mode moves the one shared PTZView into the current cell's first child and turns
    // off long-click dragging; leaving it removes the overlay and turns dragging back on.
    if (isPtzMode) {
      ViewGroup plcView = (PlayCellLayout) getPagedGrid().getChildAtPos(currentPcGlobalPos);
      // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole cell.
      RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(-1, -1);
      ViewGroup pv = (ViewGroup) plcView.getChildAt(0);
      // A view can have only one parent, so the overlay is detached from its previous cell before
      // it is added here.
      ViewGroup viewParent = (ViewGroup) ptzView.getParent();
      if (viewParent != null) {
        viewParent.removeView(ptzView);
      }
      pv.addView(ptzView, rlparams);
      setPlayViewLayout(currentPcGlobalPos);
      mPagedDragDropGrid.setLongClickEnable(false);
    } else {
      ViewGroup plcView = (ViewGroup) getPagedGrid().getChildAtPos(currentPcGlobalPos);
      ViewGroup pv = (ViewGroup) plcView.getChildAt(0);
      if (pv != null) {
        pv.removeView(ptzView);
      }
      mPagedDragDropGrid.setLongClickEnable(true);
    }
  }

  @Override
  public void showPageIndicatorView(int totalPageSize, int currentPage) {
    indicator.initData(totalPageSize, currentPage);
  }

  @Override
  public void showStreamSwitchView(int streamType) {
    // Stream and smart-light changes go to the bottom operation listener and to both second menus,
    // so portrait and landscape show the same state.
    getBottomMenuOperateListener().operateStreamType(streamType);
    getBottomMenu().refreshSecondMenuStream(streamType);
    getVerticalMenu().refreshSecondMenuStream(streamType);
  }

  @Override
  public void showTalkSwitchView(boolean isOpenTalk) {
    getBottomMenuOperateListener().operateMic(isOpenTalk);
  }

  @Override
  public void showSmartLightSwitchView(int lightTag) {
    getBottomMenuOperateListener().operateLight(lightTag);
    getBottomMenu().refreshSecondMenuLight(lightTag);
    getVerticalMenu().refreshSecondMenuLight(lightTag);
  }

  @Override
  public void showCorridorModeSwitchView(boolean isCorridorMode) {
    getBottomMenuOperateListener().operateCorridorMode(isCorridorMode);
  }

  @Override
  public void showNoSupportZeroChannelView() {
    ToastUtils.showS(getString(R.string.device_zero_channel_not_support));
  }

  @Override
  public void showFaceMenuPopView() {
    // A new popup is built on every call and kept in the field so setFullScreen can rebuild it
    // after a rotation; search by photo passes strategy 0 and search by name passes 1.
    mFaceComparePopWindow = new PopWindow.Builder(getActivity())
        .setStyle(PopWindow.PopWindowStyle.PopUp)
        .addItemAction(new PopItemAction(getString(R.string.face_database_manage),
            new PopItemAction.OnClickListener() {

              @Override
              public void onClick() {
                jumpToFaceDatabaseListView();
              }
            }))
        .addItemAction(new PopItemAction(getString(R.string.face_search_by_photo),
            new PopItemAction.OnClickListener() {

              @Override
              public void onClick() {
                jumpToSelectFaceDatabaseView(0);
              }
            }))
        .addItemAction(new PopItemAction(getString(R.string.face_search_by_name),
            new PopItemAction.OnClickListener() {

              @Override
              public void onClick() {
                jumpToSelectFaceDatabaseView(1);
              }
            }))
        .addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel))
        .create();
    mFaceComparePopWindow.show();
  }

  @Override
  public void showSecondMenuView(int menuType, boolean isPortrait) {
    if (isPortrait) {
      getBottomMenu().showSecondMenuView(menuType);
    } else {
      getVerticalMenu().showSecondMenuView(menuType);
    }
  }

  @Override
  public void jumpToFaceDatabaseListView() {
    // Device uid comes from the channel at the play window's current position.
    String devUid = getVideoPlayer().getChannelMap().get(getPlayWindow().getCurrentPosition())
        .getuId();
    Intent intent = new Intent(getActivity(), FaceDatabaseManageActivity.class);
    intent.putExtra("dev_uId", devUid);
    startActivity(intent);
  }

  @Override
  public void jumpToSelectFaceDatabaseView(int faceSearchStrategy) {
    String devUid = getVideoPlayer().getChannelMap().get(getPlayWindow().getCurrentPosition())
        .getuId();
    Intent intent = new Intent(getActivity(), SelectFaceDatabaseActivity.class);
    intent.putExtra("dev_uId", devUid);
    intent.putExtra("faceSearchStrategy", faceSearchStrategy);
    startActivity(intent);
  }

  @Override
  public void showTalkDevTypeSelectPopView() {
    // tv_item_1 dismisses the popup and calls openTalk(1), tv_item_2 calls openTalk(0), and
    // tv_item_3 only dismisses; the popup is kept in the field so setFullScreen can rebuild it.
    View view = getLayoutInflater().inflate(R.layout.popwindow_talk, null);
    TextView tv_dev_talk = view.findViewById(R.id.tv_item_1);
    TextView tv_pc_talk = view.findViewById(R.id.tv_item_2);
    TextView tv_cancel = view.findViewById(R.id.tv_item_3);
    tv_dev_talk.setOnClickListener(new View.OnClickListener() {
      // dev_talk responses device talk，pc_talk responses pc talk.
      @Override
      public void onClick(View v) {
        mTalkTypePopWindow.dismiss();
        getP().openTalk(1);
      }
    });
    tv_pc_talk.setOnClickListener(new View.OnClickListener() {
      // dev_talk responses device talk，pc_talk responses pc talk.
      @Override
      public void onClick(View v) {
        mTalkTypePopWindow.dismiss();
        getP().openTalk(0);
      }
    });
    tv_cancel.setOnClickListener(v -> {
      if (mTalkTypePopWindow != null && mTalkTypePopWindow.isShowing()) {
        mTalkTypePopWindow.dismiss();
      }
    });
    mTalkTypePopWindow = new PopWindow.Builder(getActivity())
        .setStyle(PopWindow.PopWindowStyle.PopUp)
        .setView(view)
        .create();
    mTalkTypePopWindow.show();
  }

  @Override
  public void showAllStopSwitchView(boolean isAllStop) {
    //纠正窗口屏幕常亮的情况
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    operationListener.operateSound(false);
    operationListener.operateMic(false);
    getBottomMenuOperateListener().operateRecord(false);
    getP().restoreWindowNumSwitchMenu();
    if (!isAllStop && isAdded()) {
      //重新加载界面
      getPlayWindow().setWindowNum(
          getPlayWindow().getWindowNum(),
          getPlayWindow().getCurrentIndex() + getPlayWindow().getWindowNum() * getPlayWindow()
              .getCurrentPage(), true, false, -1);
    }
  }

  @Override
  public void showAllStopIconView(boolean isAllStop) {
    // Both menus' close-or-play controls get the inverse of isAllStop.
    if (isAllStop) {
      operationListener.operateCloseOrPlay(false);
      mVerticalOperationListener.operateCloseOrPlay(false);
    } else {
      operationListener.operateCloseOrPlay(true);
      mVerticalOperationListener.operateCloseOrPlay(true);

    }
  }

  // 报警输出返回数据
  @Override
  public void showAlarmOutConfigDialog(List<QvAlarmOut> alarmOuts) {
    // Bottom-anchored dialog that lists the alarm outputs through an adapter given
    // operationListener. Its height is two thirds of the shorter screen side, e.g. 720 px on a
    // 1920 by 1080 screen, and its width fills the screen.
    LinearLayout alarmoutLayout = (LinearLayout) getInflater().inflate(R.layout.alarmoutput_dialog, null);
    TextView tv_alarmout_title = alarmoutLayout.findViewById(R.id.tv_alarmoutput_dialog_title);
    tv_alarmout_title.setText(getString(R.string.alarm_output));
    ListView listview_alarmout = alarmoutLayout.findViewById(R.id.listview_alarmoutput);
    AlarmOutputAdapter alarmOutAdapter =
        new AlarmOutputAdapter(alarmOuts, getActivity(), operationListener);
    listview_alarmout.setAdapter(alarmOutAdapter);

    Dialog alarmoutDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
    alarmoutDialog.setContentView(alarmoutLayout);
    Window alarmoutWindow = alarmoutDialog.getWindow();
    alarmoutWindow.setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams alarmoutWLP = alarmoutWindow.getAttributes();
    alarmoutWLP.width = WindowManager.LayoutParams.MATCH_PARENT;
    if (AppVariate.getScreenWidth() > AppVariate.getScreenHeight()) {
      alarmoutWLP.height = AppVariate.getScreenHeight() * 2 / 3;
    } else {
      alarmoutWLP.height = AppVariate.getScreenWidth() * 2 / 3;
    }
    alarmoutWindow.setAttributes(alarmoutWLP);
    alarmoutDialog.show();
  }

  /**
   * 聚焦、变倍、光圈按钮按下或抬起时发送对应的云台命令
   */
  public void executeCommand(View v, boolean isStart) {
    // Each button id has its own command: near and far focus send 15 and 14, small and large focal
    // length 13 and 12, small and large aperture 17 and 16. With isStart true every button sends
    // stop command 4 and shows its white icon; with isStart false it sends its own command and
    // shows its pressed icon.
    switch (v.getId()) {
      case R.id.reduce_focus:
        if (isStart) {
          executeCloudCommand(v, R.drawable.live_btn_nearfocus_white, (byte) 4);
        } else {
          executeCloudCommand(v, R.drawable.live_btn_nearfocus_pre,
              (byte) 15);
        }

        break;
      case R.id.add_focus:
        if (isStart) {
          executeCloudCommand(v, R.drawable.live_btn_farfocus_white, (byte) 4);
        } else {
          executeCloudCommand(v, R.drawable.live_btn_farfocus_pre,
              (byte) 14);
        }

        break;
      case R.id.reduce_focal_length:
        if (isStart) {
          executeCloudCommand(v, R.drawable.live_btn_smallfocallength_white,
              (byte) 4);
        } else {
          executeCloudCommand(v, R.drawable.live_btn_smallfocallength_pre,
              (byte) 13);
        }

        break;
      case R.id.add_focal_length:
        if (isStart) {
          executeCloudCommand(v, R.drawable.live_btn_largefocallength_white,
              (byte) 4);
        } else {
          executeCloudCommand(v, R.drawable.live_btn_largefocallength_pre,
              (byte) 12);
        }

        break;
      case R.id.reduce_aperture:
        if (isStart) {
          executeCloudCommand(v, R.drawable.live_btn_samallaperture_white,
              (byte) 4);
        } else {
          executeCloudCommand(v, R.drawable.live_btn_samallaperture_pre,
              (byte) 17);
        }

        break;
      case R.id.add_aperture:
        if (isStart) {
          executeCloudCommand(v, R.drawable.live_btn_largaperture_white, (byte) 4);
        } else {
          executeCloudCommand(v, R.drawable.live_btn_largaperture_pre,
              (byte) 16);
        }

        break;
    }
  }

  public void executeCloudCommand(View v, int id, byte cmd) {
    // The icon changes only when the view is an ImageView; the command is sent either way.
    if (v instanceof ImageView) {
      ((ImageView) v).setImageResource(id);
    }
    getP().executeCloudCommand(cmd);
  }

  public void setBottomLayout(RelativeLayout bottomLayout) {
    this.bottomLayout = bottomLayout;
  }

  public void setFunctionLayout(RelativeLayout functionLayout) {
    this.mFunctionLayout = functionLayout;
  }

  public void setWindowLayout(LinearLayout windowLayout) {
    this.lWindow = windowLayout;
  }

  public void setDirectionLayout(LinearLayout directionLayout) {
    this.lDirection = directionLayout;
  }

  public void setOperationListener(SimpleOperationListener operationListener) {
    this.operationListener = operationListener;
  }

  @Override
  public void setFullScreen(boolean isFullScreen) {
    // bottomLayout has to be set through setBottomLayout first, and its first child is taken as a
    // RelativeLayout. Full screen hides the title bar, the function layout and the top bar, and
    // makes the bottom area transparent; leaving full screen shows them again and sets the
    // function layout height back to second_menu_height.
    RelativeLayout rl = (RelativeLayout) bottomLayout.getChildAt(0);
    mPagedDragDropGrid.getHideOrShowListener().showOrHide(isFullScreen);
    if (isFullScreen) {

      getTitlebar().setVisibility(View.GONE);
      setAlpha(bottomLayout, true, true);
      // Only the background alpha drops to 0; the first child gets the landscape menu colour so
      // the menu stays readable over the video.
      bottomLayout.getBackground().setAlpha(0);
      rl.setBackgroundColor(getResources().getColor(R.color.play_bottom_menu_bg_landscape));
      mFunctionLayout.setBackgroundColor(Color.TRANSPARENT);

      // Speed text and indicator leave their place above the bottom layout in full screen;
      // setAbove adds a 20 px top margin to the speed text.
      setAbove(tvSpeed, false);
      tvSpeed.setBackgroundColor(
          getResources().getColor(R.color.play_bottom_menu_bg_landscape));

      setAbove(indicator, false);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFunctionLayout.getLayoutParams();
      lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

      mFunctionLayout.setVisibility(View.GONE);

      bottomMenu.dimissPopupWindow();
      layoutTopIntervalBar.setVisibility(View.GONE);
    } else {
      bottomMenuLayout.setVisibility(View.VISIBLE);
      mFunctionLayout.setVisibility(View.VISIBLE);
      getTitlebar().setVisibility(View.VISIBLE);
      tvSpeed.setVisibility(View.VISIBLE);
      indicator.setVisibility(View.VISIBLE);
      setAlpha(bottomLayout, false, true);
      setAlpha(mFunctionLayout, false, false);
      rl.setBackgroundColor(Color.TRANSPARENT);
      setAbove(tvSpeed, true);
      tvSpeed.setBackgroundColor(getResources().getColor(R.color.transparent));

      setAbove(indicator, true);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFunctionLayout.getLayoutParams();
      int height = getResources()
          .getDimensionPixelOffset(R.dimen.second_menu_height);
      lp.height = height;
      mVerticalMenu.dimissPopupWindow();
      layoutTopIntervalBar.setVisibility(View.VISIBLE);
    }
    if (tvSpeed != null) {
      tvSpeed.setTextColor(
          isFullScreen ? Color.WHITE :
              getResources().getColor(R.color.play_play_state_text));
    }

    // Portrait is taken as the opposite of full screen here, so in full screen the second menu is
    // shown in the vertical menu.
    showSecondMenuView(getP().getSecondMenuType(), !isFullScreen);
    LogUtil.i("currentPage=" + getPlayWindow().getCurrentPage());
    mPagedDragDropGrid.restoreCurrentPage(getPlayWindow().getCurrentPage());
    if (!getPlayWindow().isPtzMode()) {
      mPagedDragDropGrid.notifyDataSetChanged(true);
    } else {
      mPagedDragDropGrid.notifyDataSetChanged(false);
    }
    // After an orientation change both menus take the current window count and each window that
    // has a player gets its image view laid out again.
    if (getP().getIsChangeScreen()) {
      bottomMenu.refreshWndNum(getPlayWindow().getWindowNum());
      mVerticalMenu.refreshWndNum(getPlayWindow().getWindowNum());
      for (Integer i : getVideoPlayer().getQvPcMap().keySet()) {
        setPlayViewLayout(i);
      }
    }
    // Open popups are closed and built again so they are laid out for the new screen shape.
    if (mTalkTypePopWindow != null && mTalkTypePopWindow.isShowing()) {
      mTalkTypePopWindow.dismiss();
      showTalkDevTypeSelectPopView();
    }
    if (mFaceComparePopWindow != null && mFaceComparePopWindow.isShowing()) {
      mFaceComparePopWindow.dismiss();
      showFaceMenuPopView();
    }

    LogUtil.i("screen  on scroll");
    bottomMenu.onScroll(0);
  }

  @Override
  public void setAbove(View v, boolean isAbort) {
    // The base class handles the layout rule first; then, when isAbort is false and the view is
    // the speed text, it gets a 20 px top margin.
    super.setAbove(v, isAbort);

    if (v == null) {
      return;
    }
    if (!isAbort) {
      if (v == tvSpeed) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        layoutParams.topMargin = 20;
      }
    }

  }

  @Override
  public void selectSingleDevice(int globalPos) {

    // Selects the window and hands the click to the presenter. When the window has no player, or
    // its player state is 5 or 0, its channel is removed and the picker opens in single mode, so
    // result 201 fills the selected position.
    getPlayWindow().setCurrentIndex(getPlayWindow().getIndex(globalPos));
    getP().clickPlayWindow(getPlayWindow().getCurrentPage(), getPlayWindow().getCurrentIndex(), globalPos);
    QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
    int playStatus = 0;
    if (pc != null) {
      playStatus = pc.getPlayerState();
      LogUtil.i("play state=" + playStatus);
    }
    if (pc == null || playStatus == 5 || playStatus == 0) {
      Channel cur = getVideoPlayer().getChannelMap().get(globalPos);
      if (cur != null) {
        getVideoPlayer().getChannelMap().remove(globalPos);
      }
      jumpToSelectChannelView(ChoiceMode.SINGLE);

    }
  }

  @Override
  public void onResume() {
    LogUtil.d("PreviewFragment onResume");
    super.onResume();
    if (isHidden()) {
      return;
    }
    //开启画面
    this.showOrHideAllSvPlayView(true);
    if (!AppVariate.isFirstLoadPreview) {
      updateChannelMapAndPcMap();
      doLogical();
    } else {
      // On the first load with no devices cached, the device list is fetched on an io thread; on
      // the main thread the presenter then pre-connects, and the channel check and doLogical run
      // only after that. Otherwise they run at once.
      if (DeviceManager.getDeviceList().size() > 0) {
        updateChannelMapAndPcMap();
        doLogical();
      } else {
        showLoading();
        SdkDeviceCoreHelper.getInstance().queryDeviceList(false, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CustomObserver<AppComResult<List<Device>>>(getP()) {
              @Override
              public void onCustomNext(AppComResult<List<Device>> result) {
                super.onCustomNext(result);
                hideLoading();
                getP().preConnect();
                updateChannelMapAndPcMap();
                doLogical();
              }
            });
      }
    }
  }

  private void doLogical() {
    // Clears the first-load flag. Inside the preview or playback module, unless
    // Constants.isClickedContinue is set, the network dialog shows when the connection is mobile
    // data. The speed text resets to 0 and the title's left button becomes back (arriving from
    // playback) or the drawer toggle.
    AppVariate.isFirstLoadPreview = false;
    getP().correctSubMenuState(false);

    if (!Constants.isClickedContinue && AppVariate.isInPreviewOrPlaybackModule) {
      if (NetworkUtils.isNetworkAvailable(getActivity())) {
        if (NetworkUtils.isMobileConnected(getActivity())) {
          MainActivity.showNetworkChangeDialog(getActivity());
        }
      }

    }

    showFrameRateView(0);
    LogUtil.i("preview onResume");
    LogUtil.i("pclist.size=" + getVideoPlayer().getQvPcMap().size() + "player="
        + getVideoPlayer());

    // 左上角按钮：回放跳转预览时显示返回按钮
    if (AppVariate.isPlaybackJumpPreview) {
      setTitlebarLeftBtn(R.drawable.publico_selector_btn_back, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getP().previewJumpPlaybackSwitch();
        }
      });
    } else {
      setTitlebarLeftBtn(R.drawable.selector_title_menu, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).toggleDrawer();
          }
        }
      });
    }

    // The pass right after isRestart was cleared only sets it again and skips the layout; later
    // passes rebuild the current window count at the current position and lay out every window
    // that has a player.
    if (!isRestart) {
      isRestart = true;
      return;
    } else {
      if (getPlayWindow() != null) {
        int windownum = getPlayWindow().getWindowNum();
        getPlayWindow().setWindowNum(windownum, getPlayWindow().getCurrentPosition(), true, true, -1);
        bottomMenu.refreshWndNum(getPlayWindow().getWindowNum());
        mVerticalMenu.refreshWndNum(getPlayWindow().getWindowNum());
        for (Integer i : getVideoPlayer().getQvPcMap().keySet()) {
          setPlayViewLayout(i);
        }
      }
    }
  }

  private void updateChannelMapAndPcMap() {
    // Keys are sorted so channels are checked in ascending position order. A channel whose device
    // is gone is removed, and so is one whose channel number no longer exists unless it is a zero
    // channel, which is linked to its device again; a channel that is still known takes the stored
    // server parameters.
    Integer[] keys = new Integer[getVideoPlayer().getChannelMap().keySet().size()];
    getVideoPlayer().getChannelMap().keySet().toArray(keys);
    Arrays.sort(keys);
    boolean needUpdate = false;
    for (Integer key : keys) {
      Channel channel = getVideoPlayer().getChannelMap().get(key);
      if (channel != null && !TextUtils.isEmpty(channel.getuId())) {
        Device device = DeviceManager.getDevice(channel.getuId());
        if (device == null) {
          needUpdate = true;
          getVideoPlayer().getChannelMap().remove(key);
        } else {
          Channel storedChannel = DeviceManager.getChannel(device.getuId(), channel.getChannelNo());
          if (storedChannel != null) {
            channel.refreshServerParamInfo(storedChannel);
          } else {
            if (channel.getChanType() == Channel.CHANNEL_TYPE_ZERO) {
              channel.setDeviceInfo(device);
            } else {
              needUpdate = true;
              getVideoPlayer().getChannelMap().remove(key);
            }
          }
        }
      }
    }
    // After any removal the surviving channels are numbered again 0, 1, 2 and so on in the map's
    // key order; e.g. keys 0, 2 and 5 visited in that order become 0, 1 and 2.
    if (needUpdate) {
      Set<Integer> keySet = getVideoPlayer().getChannelMap().keySet();
      ConcurrentHashMap<Integer, Channel> temp = new ConcurrentHashMap<>();
      for (Integer k : keySet) {
        int key = temp.size();
        temp.put(key, getVideoPlayer().getChannelMap().get(k));
      }
      getVideoPlayer().setChannelMap(temp);
    }

    // A channel list in the arguments, from playback or from the device or alarm screen, replaces
    // the channel map position by position. The map is cleared only when the list has an entry,
    // and each position is given a player core if it has none. The arguments are then cleared, so
    // a later resume does not apply the list again.
    if (AppVariate.isPlaybackJumpPreview) {
      Bundle bundle = getArguments();
      if (bundle != null) {
        List<Channel> channelList = (List<Channel>) bundle.getSerializable("devicelist");
        if (channelList != null) {
          getPlayWindow().setAllStop(false);
          for (int i = 0; i < channelList.size(); i++) {
            if (i == 0) {
              getVideoPlayer().getChannelMap().clear();
            }
            //channelMap信息更新
            Channel newDevice = channelList.get(i);
            if (newDevice != null) {
              newDevice.setStop(false);
              getVideoPlayer().getChannelMap().put(i, newDevice);
            }

            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(i);
            if (pc == null) {
              pc = new QvPlayerCore("");
              getVideoPlayer().getQvPcMap().put(i, pc);
            }
          }
        }
      }
      // 清空传入的参数
      if (bundle != null) {
        bundle.clear();
      }
    } else {
      Bundle bundle = getArguments();
      if (bundle != null) {
        List<Channel> channelList = (List<Channel>) bundle.getSerializable("devicelist");
        if (channelList != null) {
          getPlayWindow().setAllStop(false);
          LogUtil.d(" dev or alarm fragment jump to preview. size = " + channelList.size());
          for (int i = 0; i < channelList.size(); i++) {
            if (i == 0) {
              getVideoPlayer().getChannelMap().clear();
            }
            //channelMap信息更新
            Channel newDevice = channelList.get(i);
            if (newDevice != null) {
              newDevice.setStop(false);
              getVideoPlayer().getChannelMap().put(i, newDevice);
            }

            QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(i);
            if (pc == null) {
              pc = new QvPlayerCore();
              getVideoPlayer().getQvPcMap().put(i, pc);
            }
          }
        }
      }
      // 清空传入的参数
      if (bundle != null) {
        bundle.clear();
      }
    }
  }

  private void dealWaitAcceptShareDevice() {
    // Shows the dialog for the first pending shared device only; an empty list does nothing.
    if (DeviceManager.getWaitAcceptShareDevList().size() <= 0) {
      return;
    }
    final Device device = DeviceManager.getWaitAcceptShareDevList().get(0);
    showWaitAcceptShareDialog(getContext(), device);
  }

  @Override
  public void onPause() {
    // Saves the preview state that restoreLastPreviewStateMessage reads later, ends any channel
    // selection in progress, and drops the keep-screen-on window flag.
    super.onPause();
    getP().saveCurrPreviewStateMessage();

    if (isSelectingChannel) {
      isSelectingChannel = false;
    }
    //纠正窗口屏幕常亮的情况
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

  }

  /**
   * Fragment显示状态变化
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding works as a pause plus stopping all players; showing runs onResume again, which does
    // the full channel check.
    if (hidden) {
      this.showOrHideAllSvPlayView(false);
      this.onPause();
      getP().stopAll(true, true);
    } else {
      this.onResume();
    }

  }

  @Override
  public void onStop() {
    // Every stop hides the play surfaces and stops all players, whether or not the fragment is
    // hidden.
    super.onStop();
    showOrHideAllSvPlayView(false);
    getP().stopAll(true, true);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.isRestart = false;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    isSelectingChannel = false;
    // Both result branches call setWindowNum themselves, so clearing isRestart makes the doLogical
    // in the following onResume skip a second layout pass.
    isRestart = false;
    // 修改分屏
    if (requestCode == 100 && data != null) {
      List<Channel> selectedDevs = null;

      // Result 200 replaces every window with the picked list from page 0, with keys 0 to n-1 in
      // list order; each current player that had a channel is first flagged to clear its last
      // frame.
      if (resultCode == 200) {
        restorePagedGridToFirstPage(); //跳转到第一页
        getVideoPlayer().getPlayerItemMap().clear();
        getVideoPlayer().getSmartList().clear();
        getVideoPlayer().getSmartLightAbility().clear();
        //停掉分屏界面上原有窗口上的通道播放
        for (Map.Entry<Integer, Channel> entry : getVideoPlayer().getChannelMap().entrySet()) {
          Channel devPlaying = entry.getValue();
          QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(entry.getKey());
          if (devPlaying != null && pc != null) {
            pc.setIsCleanLastView(true); //清除上次的画面
          }
        }
        getVideoPlayer().getChannelMap().clear();
        getPlayWindow().setAllStop(false);
        selectedDevs = (List<Channel>) data.getSerializableExtra("selectedDevices");
        if (selectedDevs != null) {
          int index = 0;
          //保存选中的设备列表
          for (index = 0; index < selectedDevs.size(); index++) {
            Channel dev = selectedDevs.get(index);
            getVideoPlayer().getChannelMap().put(index, dev);
          }
        }
        getP().restoreWindowNumSwitchMenu();
        getPlayWindow()
            .setWindowNum(getPlayWindow().getWindowNum(), 0, true, true, -1);
      } else if (resultCode == 201) { // 单击通道，自动加载在当前分屏
        getVideoPlayer().getPlayerItemMap().clear();
        getVideoPlayer().getSmartList().clear();
        getVideoPlayer().getSmartLightAbility().clear();
        selectedDevs = (List<Channel>) data.getSerializableExtra("selectedDevices");
        Channel dev = selectedDevs.get(0);
        int index = 0;
        // When all play was stopped, the old channels are dropped before the new one is placed.
        if (getPlayWindow().isAllStop()) {
          getVideoPlayer().getChannelMap().clear();
          getPlayWindow().setAllStop(false);
        }
        int nextGlobalPos;
        // Target is the last global position in single-window layout and the selected position
        // otherwise.
        if (getPlayWindow().getWindowNum() == 1) {
          nextGlobalPos = getPlayWindow().getLastGlobalPos();
        } else {
          nextGlobalPos = getPlayWindow().getCurrentPosition();
        }
        // A channel already on screen moves: its old key is removed, its player stopped and the
        // channel put at the target. E.g. a channel at key 3 picked while window 6 is selected
        // ends up only at 6.
        if (getVideoPlayer().getChannelMap().contains(dev)) {
          index = 0;
          for (Integer ii : getVideoPlayer().getChannelMap().keySet()) {
            if (getVideoPlayer().getChannelMap().get(ii).equals(dev)) {
              index = ii;
              break;
            }
          }
          getVideoPlayer().getChannelMap().remove(index);
          QvPlayerCore old = getVideoPlayer().getQvPcMap().get(index);
          if (old != null) {
            QvPlayerCoreApi.stopPlayerCore(old, true);
          }
          index = nextGlobalPos;
          getVideoPlayer().getChannelMap().put(index, dev);
        } else {
          getVideoPlayer().getChannelMap().put(nextGlobalPos, dev);
        }

        LogUtil.i("device list.size = "
            + getVideoPlayer().getChannelMap().size()
            + ";currentPage=" + getPlayWindow().getCurrentPage() + ";position="
            + nextGlobalPos);
        getPlayWindow().setWindowNum(getPlayWindow().getWindowNum(),
            nextGlobalPos, true, true, mPlayAdapter.pageCount());
      }
      // Either picker result sets the close-or-play control to true.
      operationListener.operateCloseOrPlay(true);
    }
  }

  @Override
  public void showPlayModeSwitchView(int oldPlayMode, int playMode) {
    // Mode 1 shows the cloud title and turns off the title buttons, drawer swipe and page
    // scrolling. Leaving mode 1 first removes the PTZ overlay; mode 0 turns zoom on for the zoom
    // window, mode 1 unbinds digital zoom and enters PTZ, and mode 2 only unbinds digital zoom.
    String name = playMode == 1 ? getString(R.string.real_preview_cloud) :
        getString(R.string.real_preview_menu);
    setTitleName(name);
    setLeftImageButtonVisible(playMode != 1);
    setRightImageButtonVisible(playMode != 1);
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).setDrawerGestureSwipeEnable(playMode != 1);
    }
    mPagedDragDropGrid.setScrollAble(playMode != 1);
    if (oldPlayMode == 1) {
      showPtzModeSwitchView(false);
    }
    switch (playMode) {
      case 0: // 开启当前窗口的变焦
        showZoomSwitchView(this.getPlayWindow().getZoomPosition(), true);
        break;
      case 1: // 云台控制模式
        this.unbindAllDigitalZoomView();
        showPtzModeSwitchView(true);
        break;
      case 2:
        this.unbindAllDigitalZoomView();
        break;
    }
  }

  @Override
  public void showZoomSwitchView(int globalPos, boolean isZoom) {
    MyGLSurfaceView mcSVPlayView = PlayWindowHelper.getSvPlayView(globalPos, getPlayWindow());
    // Does nothing when the cell has no GL surface; otherwise zoom and touch both follow isZoom.
    if (mcSVPlayView == null) {
      return;
    }
    mcSVPlayView.setZoomEnabled(isZoom);
    mcSVPlayView.setTouchAble(isZoom);
  }

  @Override
  public void backToLastWindowState() {
    changeWindowNum(getPlayWindow().getLastWindowNum());
  }

  @Override
  public void changeWindowNum(int windowNum) {
    // Only sets the menu controls: in portrait the operation listener checks the count and the
    // vertical menu is refreshed, in landscape the bottom panel is refreshed and the vertical
    // listener checks the count.
    if (ScreenUtils.isPortrait(mContext)) {
      operationListener.operateWhichCheck(windowNum);
      getVerticalMenu().refreshWndNum(windowNum);
    } else {
      getBottomMenu().refreshWndNum(windowNum);
      mVerticalOperationListener.operateWhichCheck(windowNum);
    }
  }

  @Override
  public void onStartLoadPagedGrid(int windowNumTmp) {
    // Before the grid loads, the play window takes the grid's page and the presenter rebuilds its
    // player list for the new window count.
    getPlayWindow().setCurrentPage(mPagedDragDropGrid.currentPage());
    getP().preparePcList(windowNumTmp);
  }

  @Override
  public void onCompleteLoadPagedGrid(boolean windowNumChanged) {
    // The double-tap flag is cleared 200 ms after loading, so releases in that time are not taken
    // as page swipes; play starts here except during the first load, when the first-load flag is
    // still set.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        isDoubleTapPlayWindow = false;
      }
    }, 200);
    if (!AppVariate.isFirstLoadPreview) {
      getP().startPlay();
    }
  }

  private void refreshSpeed(int globalPos) {
    // Speed text resets to 0 when the window has no channel or no player, or its player state is
    // 5; in any other state the text stays as it is.
    Channel channel = getVideoPlayer().getChannelMap().get(globalPos);
    QvPlayerCore pc = getVideoPlayer().getQvPcMap().get(globalPos);
    if (channel == null || pc == null) {
      showFrameRateView(0);
      return;
    }
    if (pc.getPlayerState() == 5) {
      showFrameRateView(0);
    }
  }

  @Override
  public void showWaitAcceptShareDialog(Context context, final Device device) {
    // The dialog cannot be closed by back or by a tap outside, so it closes only when a button is
    // pressed; ignore and accept report false or true for the device uid. Memo name and device
    // name fill the two placeholders of key_share_request_info.
    final Dialog dialog = new Dialog(context, R.style.public_dialog_normal);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_checkbox, null);
    TextView publicTvContent = (TextView) view.findViewById(R.id.public_tv_content);
    CheckBox cbNeverPrompt = (CheckBox) view.findViewById(R.id.cb_never_prompt);
    Button publicBtnNegative = (Button) view.findViewById(R.id.public_btn_negative);
    Button publicBtnPositive = (Button) view.findViewById(R.id.public_btn_positive);
    cbNeverPrompt.setVisibility(View.GONE);
    cbNeverPrompt.setChecked(false);
    publicTvContent
        .setText(String.format(getString(R.string.key_share_request_info), device.getMemoName(), device.getDevName()));
    publicBtnNegative.setText(R.string.share_ignore);
    publicBtnPositive.setText(R.string.key_accept);
    publicBtnNegative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getP().setDeviceShareStatus(device.getuId(), false);
        dialog.dismiss();
      }
    });
    publicBtnPositive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getP().setDeviceShareStatus(device.getuId(), true);
        dialog.dismiss();
      }
    });
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(view);
    dialog.show();
  }

  @Override
  public int getLayoutId() {
    return R.layout.preview_fragment_preview_qv;
  }

  @Override
  public boolean useEventBus() {
    return true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeviceInfoUpdateEvent(DeviceInfoUpdateEvent deviceInfoUpdateEvent) {
    // EventBus calls this on the main thread; events with an empty uid are ignored.
    if (deviceInfoUpdateEvent != null && !TextUtils.isEmpty(deviceInfoUpdateEvent.getuId())) {
      getP().updateDeviceInfo(deviceInfoUpdateEvent.getuId());
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeviceShareCancelEvent(DeviceShareCancelEvent deviceShareCancelEvent) {
    if (deviceShareCancelEvent != null && !TextUtils.isEmpty(deviceShareCancelEvent.getUid())) {
      getP().shareCancel(deviceShareCancelEvent.getUid());
    }
  }

  /**
   * Grid gestures: single-finger drags become PTZ direction commands, flings page the grid when
   * several windows are shown, and double taps in play mode 2 switch between one window and the
   * previous layout.
   */
  private class PlayWindowGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

      LogUtil.i("distanceX=" + distanceX + ";distanceY=" + distanceY);
      if (e1.getPointerCount() == 1 && getP().isPtzMode()) {
        // Steps under 10 px on both axes fall through to the default handling. Larger ones in PTZ
        // mode are consumed even when nothing plays, but a command is sent, and the stop armed,
        // only while the current player is playing.
        if (Math.abs(distanceX) > 10 || Math.abs(distanceY) > 10) {
          if (getP().currentPcIsPlaying()) {
            handlePtzOperation(distanceX, distanceY);
            isPtzCommandExecute = true;
          }
          return true;
        }

      }
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    private void handlePtzOperation(float distanceX, float distanceY) {

      // Scroll distances are the previous position minus the current one, so a negative distanceX
      // is a finger moving right and a negative distanceY a finger moving down. Example: distanceX
      // -30 and distanceY 8 give 8 / 30 = 0.27, a straight right move that sends command 3 only if
      // mCurrPtzCmd was not already 3.
      if (Math.abs(distanceX) >= Math.abs(distanceY)) {
        float degree = Math.abs(distanceY) / Math.abs(distanceX);
        if (distanceX <= 0) { //朝右
          if (DEGREE_ORIGIN < degree && degree <= DEGREE_HALF) {
            LogUtil.i("---右");

            if (mCurrPtzCmd != 3) {
              mCurrPtzCmd = 3;
              getP().executeCloudCommand((byte) 3);
            }
            ptzView.changePtzViewForRight();

          } else if (DEGREE_HALF < degree && degree <= DEGREE_FINAL) {
            // Diagonal commands 5 to 8 are sent on every scroll step, because mCurrPtzCmd tracks
            // only the straight ones.
            if (distanceY > 0) {  //朝上
              LogUtil.i("---右上");
              getP().executeCloudCommand((byte) 7);
              ptzView.changePtzViewForRightTop();
            } else if (distanceY < 0) { //朝下
              getP().executeCloudCommand((byte) 8);
              LogUtil.i("---右下");
              ptzView.changePtzViewForRightBottom();
            }
          }

        } else { //朝左
          if (DEGREE_ORIGIN < degree && degree <= DEGREE_HALF) {
            LogUtil.i("---左");

            if (mCurrPtzCmd != 2) {
              mCurrPtzCmd = 2;
              getP().executeCloudCommand((byte) 2);
            }

            ptzView.changePtzViewForLeft();
          } else if (DEGREE_HALF < degree && degree <= DEGREE_FINAL) {
            if (distanceY > 0) {
              getP().executeCloudCommand((byte) 5);
              ptzView.changePtzViewForLeftTop();

              LogUtil.i("---左上");
            } else if (distanceY < 0) {
              getP().executeCloudCommand((byte) 6);
              LogUtil.i("---左下");
              ptzView.changePtzViewForLeftBottom();
            }
          }
        }
      } else {
        // Mirrors the horizontal branch with the ratio turned round. E.g. distanceX 10 and
        // distanceY -20 give 0.5, a diagonal; the positive distanceX means the finger moved left,
        // so command 6 is sent.
        float degree = Math.abs(distanceX) / Math.abs(distanceY);

        if (distanceY <= 0) {        //朝下
          if (DEGREE_ORIGIN < degree && degree <= DEGREE_HALF) {
            LogUtil.i("---下");

            if (mCurrPtzCmd != 1) {
              mCurrPtzCmd = 1;
              getP().executeCloudCommand((byte) 1);
            }

            ptzView.changePtzViewForBottom();
          } else if (DEGREE_HALF < degree && degree <= DEGREE_FINAL) { //左下或右下
            if (distanceX > 0) {
              LogUtil.i("---左下");
              getP().executeCloudCommand((byte) 6);
              ptzView.changePtzViewForLeftBottom();
            } else if (distanceX < 0) {
              LogUtil.i("---右下");
              getP().executeCloudCommand((byte) 8);
              ptzView.changePtzViewForRightBottom();
            }
          }
        } else {
          if (DEGREE_ORIGIN < degree && degree <= DEGREE_HALF) {
            LogUtil.i("---上");

            if (mCurrPtzCmd != 0) {
              mCurrPtzCmd = 0;
              getP().executeCloudCommand((byte) 0);
            }

            ptzView.changePtzViewForTop();
          } else if (DEGREE_HALF < degree && degree <= DEGREE_FINAL) {
            if (distanceX > 0) {//朝左
              LogUtil.i("---左上");
              getP().executeCloudCommand((byte) 5);
              ptzView.changePtzViewForLeftTop();

            } else if (distanceX < 0) {
              LogUtil.i("---右上");
              getP().executeCloudCommand((byte) 7);
              ptzView.changePtzViewForRightTop();
            }
          }
        }

      }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
      LogUtil.i("velocityX=" + velocityX);
      // With more than one window a fling pages the grid; a single window consumes the fling
      // without paging.
      if (getPlayWindow().getWindowNum() != 1) {
        return mPagedDragDropGrid.ScrollRightOrLeft(velocityX);
      } else {
        return true;
      }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      LogUtil.i("onSingleTapConfirmed");
      // Consumed here with no action.
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      doubleTap(e);
      return true;
    }

    private void doubleTap(MotionEvent e) {
      // Makes the tapped window's player current. In play mode 2 with one window, a player that is
      // not playing goes back to the last window count. With several windows, a playing window
      // switches to play mode 0, the layout goes to one window, and the flag stops the release
      // from paging.
      LogUtil.i("onDoubleTap currentGlobalPos = " + getCurrentPcGlobalPos());
      setCurrentPc(getVideoPlayer().getQvPcMap().get(getCurrentPcGlobalPos()));

      // 双击来放大缩小画面
      if (getPlayWindow().getPlayMode() == 2) {

        isDoubleTapPlayWindow = true;
        if (getPlayWindow().getWindowNum() == 1) {
          boolean open = getP().currentPcIsPlaying();
          if (!open) {
            backToLastWindowState();
          }
        } else {
          if (getP().currentPcIsPlaying()) {
            getP().switchPlayMode(0, getCurrentPcGlobalPos());
          }
          changeWindowNum(1);

        }

      }
    }

  }
}
