/*
 * Base for payment-screen fragments. onAttach replaces the no-op listener with the host activity,
 * which must implement FragChangedListener, and onCreate has the subclass fill its data through
 * loadPayData. onActivityCreated wires the cancel and hotline views, and onResume sizes rootView
 * from dimension resources and the configured orientation. A hotline click opens a dial dialog
 * whose confirm button places the call through dialNumber. rootView is never assigned in this
 * class, yet findViewById dereferences it, so it must be set before onActivityCreated.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.model.PayIdentity;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.rule.title.TitleProviderFactory;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.widget.FtnnDialDialog;
import cn.m4399.recharge.ui.widget.FtnnInstructDialog;

/**
 * 所有碎片的抽象基类
 */
public abstract class BaseFragment extends Fragment {

  protected View rootView;
  /**
   * Starts as a no-op so calls made before onAttach do nothing and getPageId returns 0; onAttach
   * swaps in the activity.
   */
  public FragChangedListener listener = new NoOpFragChangedListener(this);

  /**
   * 订单
   */
  public Order2 order;

  protected TitleProviderFactory.TitleProvider subjectProvider;
  protected PayIdentity roleInfo;

  public interface FragChangedListener {

    void onFragmentReplaced(BaseFragment current, int next);

    void onFragmentSwitched(BaseFragment next, int pos);

    void onFragmentSwitchedAt(BaseFragment child, int requesterPage,
        int requestPageId);

    void onPageRequested(int pageId);

    int getCurrentPage();

    void onPageDetached(int destPage);
  }

  /**
   * Each view is optional: a layout without the cancel or hotline view simply gets no listener for
   * it. Overrides call super to keep both.
   */
  protected void bindClickListeners() {
    // cancel
    LinearLayout cancel = (LinearLayout) findViewById(ResourceHelper.getId("sdk_cancel"));
    if (cancel != null) {
      cancel.setOnClickListener(new CancelClickListener(this));
    }

    //dial num
    TextView number = (TextView) findViewById(
        ResourceHelper.getId("sdk_telephone"));
    if (number != null) {
      number.setOnClickListener(new DialClickListener(this));
    }
  }

  /**
   * ACTION_CALL places the call directly rather than opening the dialer, which needs the
   * CALL_PHONE permission in the host app. Reached from the dial dialog's confirm button.
   */
  final void dialNumber(String num) {
    Uri uri = Uri.parse("tel:" + num);

    Intent intent = new Intent(Intent.ACTION_CALL, uri);
    intent.setData(uri);

    startActivity(intent);
  }

  /**
   * The page id comes from the listener, so it is 0 until onAttach installs the activity.
   */
  public final int getPageId() {
    return listener.getCurrentPage();
  }

  protected abstract void loadPayData();

  /**
   * 根据设定的屏幕方向限定布局的大小
   */
  protected void adjustLayoutSize() {
    if (rootView != null) {
      ViewGroup.LayoutParams params = rootView.getLayoutParams();
      if (params == null) {
        return;
      }

      int width = RechargeManager.getAppContext().getResources().getDimensionPixelSize(
          ResourceHelper.getResId("m4399_rec_page_width", "dimen"));
      int height = RechargeManager.getAppContext().getResources().getDimensionPixelSize(
          ResourceHelper.getResId("m4399_rec_page_height", "dimen"));
      // The longer and shorter of the two dimens are used whatever their names. For example, width
      // 600 and height 400 give long 600 and short 400, and a portrait setting lays out 400 wide
      // by 600 tall. Nothing happens when rootView or its layout params are null.
      int longSide = width >= height ? width : height;
      int shortSide = width > height ? height : width;

      switch (RechargeSettings.getSettings().getOrientation()) {
        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
          params.width = shortSide;
          params.height = longSide;
          break;

        // Every other orientation value, including landscape and unspecified, gets the wide shape.
        default:
          params.width = longSide;
          params.height = shortSide;
          break;
      }
      rootView.setLayoutParams(params);
    }
  }

  /**
   * Looks only inside rootView, so it throws NullPointerException while rootView is unset.
   */
  public View findViewById(int res) {
    return rootView.findViewById(res);
  }

  public void closeActivity() {
    getActivity().finish();
  }

  public void showInstruction(String title, String intro) {
    FtnnInstructDialog dialog = new FtnnInstructDialog(getActivity());
    dialog.setTitle(title);
    dialog.setMessage(StringUtils2.toHalfWidth(intro));
    dialog.show();
  }

  protected String getResultMessage(int resultCode) {
    return PayResult.messageOf(resultCode);
  }

  public void showDialDialog(String num) {
    FtnnDialDialog dialog = new FtnnDialDialog(getActivity());
    dialog.setTelNumber(num);
    // Both listeners hold the dialog so either button can close it; only call-now dials.
    dialog.setNotNowListener(new DismissClickListener(this, dialog));
    dialog.setCallNowListener(new DialConfirmClickListener(this, num, dialog));
    dialog.show();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Listeners are bound here rather than in onCreate because the lookups go through rootView.
    bindClickListeners();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      listener = (FragChangedListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement FragChangedListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before any view exists, so implementations should fill fields only. MultiCardFragment
    // sets mId before calling super for this reason.
    loadPayData();
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter,
      int nextAnim) {
    return super.onCreateAnimation(transit, enter, nextAnim);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The size is re-applied on every resume.
    adjustLayoutSize();
  }
}
