/*
 * Confirmation page for paying with a prepaid card. After the base data load, it replaces the
 * order amount with the "money" argument. Each view refresh adds a highlighted indicator line and
 * the back label. startPay reads the card serial and password fields and submits them, wrapped
 * with the order, as a CardOrder.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.recharge.model.order.CardOrder;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class MultiCardCfmFragment extends TypeFragment {

  /**
   * 初始化返回按钮
   */
  private void initBackText() {
    TextView backTxt = (TextView) findViewById(ResourceHelper
        .getId("back_text"));
    if (backTxt != null) {
      backTxt.setText(ResourceHelper.getString("m4399_rec_previous_step"));
    }
  }

  @Override protected void loadPayData() {
    super.loadPayData();
    try {
      // If the arguments are absent, the exception is caught and printed, and the amount from the
      // base load stays. A missing key passes null to setMoney.
      String money = getArguments().getString("money");
      order.setMoney(money);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void refreshViews() {
    super.refreshViews();
    initIndicator();
    initBackText();
  }

  @Override public void startPay() {
    EditText cardnum = (EditText) findViewById(ResourceHelper.getId("serial"));
    // A missing field gives null and an empty field gives ""; CardOrder receives either one
    // unchanged.
    String strCardNo = cardnum != null ? cardnum.getText().toString() : null;

    EditText psw = (EditText) findViewById(ResourceHelper.getId("passwd"));
    String strPwd = psw != null ? psw.getText().toString() : null;

    super.payWith(new CardOrder(order, strCardNo, strPwd));
  }

  /**
   * 充值卡提示信息
   */
  protected void initIndicator() {
    TextView indicatorTxt = (TextView) findViewById(ResourceHelper.getId("card_inidicator"));
    if (indicatorTxt != null) {
      // The pay type description is placed into the indicator template and styled with this opaque
      // ARGB colour.
      CharacterStyle[] styles = {new ForegroundColorSpan(0xFFFF7F17)};
      indicatorTxt.setText(StringUtils2.formatWithSpans(payChannel.payType.desc,
          ResourceHelper.getString("m4399_rec_multi_card_indicator"), styles));
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    rootView = inflater
        .inflate(ResourceHelper.getLayout("m4399_rec_page_confirm_multi_card"), container, false);
    refreshViews();

    return rootView;
  }
}
