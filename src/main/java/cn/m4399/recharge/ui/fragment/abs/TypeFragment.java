/*
 * Base for a single payment-type screen. loadPayData reads the order and builds the channel, pay
 * flow, unit, title provider and role info for the page id reported by the listener. refreshViews
 * writes those into whichever views the layout contains, and the pay button hands the order to the
 * pay flow. refreshViews and the view helpers look views up in rootView, so they need both the
 * view and loaded data. updateMoney changes the amount and redraws only amount and subject.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.pay.rule.identity.IdentityOrderFactory;
import cn.m4399.recharge.pay.rule.title.TitleProviderFactory;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.pay.flow.factory.PaySdkFactory;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 支付类别碎片的抽象父类
 */
public abstract class TypeFragment extends BaseFragment {

  public PayFactory paySdk;
  public Button payButton;
  protected PayTypeEntry payChannel;
  /**
   * Channel id for this page. Here it comes from the listener's current page; in MultiCardFragment
   * it comes from the chosen card.
   */
  protected int mId;
  /**
   * 支付货币单位
   */
  protected String unit;
  /**
   * 支付商品名标题
   */
  protected String subject;

  @Override
  protected void loadPayData() {
    order = Order2.getOrder().clone();
    // The page id comes from the listener, so this must run after onAttach; BaseFragment.onCreate
    // meets that.
    mId = getPageId();

    payChannel = ChannelRegistry.getPayType(mId);
    paySdk = PaySdkFactory.createPayFlow(getActivity(), mId);
    unit = payChannel.payType.unit;
    subjectProvider = TitleProviderFactory.create();
    roleInfo = IdentityOrderFactory.createIdentityInfo();
  }

  protected void payWith(Order2 order) {
    // subject is set by refreshSubject; paying before any refresh passes a null subject.
    order.setSubject(subject);

    // Without a pay flow nothing happens, and the button that PayClickListener disabled stays
    // disabled.
    if (paySdk != null) {
      paySdk.startPay(order, new PayResultCallback(this));
    }
  }

  @Override
  protected void bindClickListeners() {
    super.bindClickListeners();

    LinearLayout other = (LinearLayout) findViewById(ResourceHelper.getId("other_type"));
    if (other != null) {
      other.setOnClickListener(new OtherTypeClickListener(this));
    }

    // Stored in the public field; it stays null when the layout has no goto_pay view.
    payButton = (Button) findViewById(ResourceHelper.getId("goto_pay"));
    if (payButton != null) {
      payButton.setOnClickListener(new PayClickListener(this));
    }

    TextView instruct = (TextView) findViewById(
        ResourceHelper.getId("sdk_instruction"));
    if (instruct != null) {
      instruct.setOnClickListener(new InstructionClickListener(this));
    }
  }

  /**
   * refreshSubject also sets the subject that payWith later puts on the order.
   */
  protected void refreshViews() {
    showTitle();
    refreshSum();
    refreshSubject();
    showUnit();
    showRoleInfo();
    showHotline();
    showInstructionLink();
  }

  public void startPay() {
    payWith(order);
  }

  protected void showInstructionLink() {
    TextView instruct = (TextView) findViewById(
        ResourceHelper.getId("sdk_instruction"));
    if (instruct != null) {
      // setFlags replaces the paint's whole flag set with the underline flag alone.
      instruct.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      String instName = payChannel.payType.instName;
      // An empty instName keeps the layout's own text.
      if (!StringUtils2.isEmpty(instName)) {
        instruct.setText(instName);
      }
    }
  }

  protected void refreshSubject() {
    // The provider derives the subject from the amount string, and the format resource inserts it
    // into its placeholder.
    subject = subjectProvider.title(order.getMoney());
    String subjectShow = String.format(
        ResourceHelper.getString("m4399_rec_good_subject"), subject);
    TextView subjectText = (TextView) rootView.findViewById(
        ResourceHelper.getId("subject"));
    if (subjectText != null) {
      subjectText.setText(subjectShow);
    }
  }

  protected void refreshSum() {
    // money
    TextView money = (TextView) rootView
        .findViewById(ResourceHelper.getId("sum"));
    if (money != null) {
      money.setText(order.getMoney());
    }
  }

  public void showHotline() {
    TextView hotline = (TextView) findViewById(ResourceHelper.getId("sdk_telephone"));
    // The text is a fixed resource; payChannel only decides whether it is shown.
    if (hotline != null && payChannel != null) {
      hotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      hotline.setText(ResourceHelper.getString("m4399_rec_hotline_4399"));
    }
  }

  protected void showTitle() {
    TextView title = (TextView) findViewById(
        ResourceHelper.getId("sdk_title"));
    if (title != null) {
      title.setText(payChannel.payType.title);
    }
  }

  protected void showUnit() {
    // The unit is re-read from the channel so it follows a channel change.
    unit = payChannel.payType.unit;
    TextView unitView = (TextView) findViewById(ResourceHelper.getId("unit"));
    if (unitView != null) {
      unitView.setText(unit);
    }
  }

  protected void showRoleInfo() {
    TextView roleView = (TextView) findViewById(
        ResourceHelper.getId("role_info"));
    if (roleView != null) {
      // GONE hides the view and frees its space when there is no role info.
      if (roleInfo.hasValue()) {
        roleView.setVisibility(View.VISIBLE);
        roleView.setText(roleInfo.getFormatted());
      } else {
        roleView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only amount and subject are redrawn. The new amount is also what payWith sends.
   */
  public void updateMoney(String sum) {
    order.setMoney(sum);
    refreshSum();
    refreshSubject();
  }
}
