/*
 * SMS payment confirmation page. loadPayData looks up the pay type and pay flow for this page id,
 * works on a clone of the current order and applies the "money" argument. onCreateView inflates
 * the layout, and initViews fills in the title, price, goods name, hotline and instruction texts.
 * bindClickListeners attaches the listeners in this package, which call back into showDialDialog,
 * showInstruction and submit. initViews reads product, order, unit and subjectProvider, so
 * loadPayData has to run before it.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.pay.flow.factory.PaySdkFactory;
import cn.m4399.recharge.pay.rule.title.TitleProviderFactory;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

/**
 * 短信支付确认页面
 */
public class SmsCfmFragment extends BaseFragment {
  protected Order2 order;

  protected PayFactory payChannel;
  protected int mId;

  /**
   * Pay type entry for mId. Its payType supplies the unit, hotline, instruction name, intro and
   * page title used across the page and its listeners.
   */
  public PayTypeEntry product;
  protected String unit;
  /**
   * Goods title from subjectProvider for the order amount. initGoodName recomputes it, and submit
   * writes it into the order.
   */
  protected String subject;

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
    mId = getPageId();

    product = ChannelRegistry.getPayType(mId);
    payChannel = PaySdkFactory.createPayFlow(getActivity(), mId);
    unit = product.payType.unit;

    subjectProvider = TitleProviderFactory.create();
    // The page edits the result of clone() instead of the object that Order2.getOrder() returns.
    order = Order2.getOrder().clone();
    // This title uses the amount before the money argument is applied. initGoodName computes it
    // again from the order's amount at that time.
    subject = subjectProvider.title(order.getMoney());
    try {
      // Missing arguments throw here and are caught, so the cloned order's amount stays.
      String money = getArguments().getString("money");
      order.setMoney(money);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each listener is attached only if its view exists in the inflated layout.
   */
  @Override protected void bindClickListeners() {
    // 切换其他支付方式
    LinearLayout otherType = (LinearLayout) findViewById(ResourceHelper.getId("other_type"));
    if (otherType != null) {
      otherType.setOnClickListener(new BackClickListener(this));
    }
    // 点击跳转至热线
    TextView hotline = (TextView) findViewById(ResourceHelper.getId("sms_hotline"));
    if (hotline != null) {
      hotline.setOnClickListener(new HotlineClickListener(this));
    }

    // 客服热线
    TextView sdk_telephone = (TextView) findViewById(ResourceHelper
        .getId("sdk_telephone"));
    if (sdk_telephone != null) {
      sdk_telephone.setOnClickListener(new TelephoneClickListener(this));
    }
    // 充值说明
    TextView sdk_instruction = (TextView) findViewById(ResourceHelper
        .getId("sdk_instruction"));
    if (sdk_instruction != null) {
      sdk_instruction.setOnClickListener(new InstructionClickListener(this));
    }

    // 去支付
    Button more = (Button) findViewById(ResourceHelper.getId("goto_pay"));
    if (more != null) {
      more.setOnClickListener(new PayClickListener(this));
    }
  }

  protected void initViews() {
    // 初始化上一步
    initBackText();
    // 充值标题
    initTitle();
    // 商品价格
    initGoodFee();
    // 商品名
    initGoodName();
    // 点击跳转到热线
    initHotline();
    // 充值说明
    initInstruction();
  }

  /**
   * Copies the current subject into the order just before paying. If no pay flow was created, the
   * click has no effect.
   */
  protected void submit() {
    order.setSubject(subject);

    if (payChannel != null) {
      payChannel.startPay(order, new PayResultCallback(this));
    }
  }

  /**
   * 充值说明
   */
  protected void initInstruction() {
    TextView tvInstruction = (TextView) findViewById(ResourceHelper
        .getId("sdk_instruction"));

    if (tvInstruction != null) {
      tvInstruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

      String instrution = product.payType.instName;
      // With an empty instName, the text from the layout stays.
      if (!StringUtils2.isEmpty(instrution)) {
        tvInstruction.setText(instrution);
      }
    }
  }

  /**
   * 商品名
   */
  protected void initGoodName() {
    // Recomputes the title from the order's current amount, which the money argument may have
    // replaced, and keeps it for submit.
    subject = subjectProvider.title(order.getMoney());
    String description = String.format(ResourceHelper
        .getString("m4399_rec_sms_good_name"), subject);
    TextView name = (TextView) rootView.findViewById(ResourceHelper
        .getId("sms_good_name"));
    if (name != null) {
      name.setText(description);
    }
  }

  /**
   * 商品价格
   */
  protected void initGoodFee() {
    TextView goodFee = (TextView) findViewById(ResourceHelper
        .getId("sms_good_fee"));
    if (goodFee != null) {
      // getTextSize is in pixels, so a 30px label gives the amount a 40px span.
      float fontSize = goodFee.getTextSize() + 10;
      // Amount and unit are joined as strings; for example, money "10" gives "10" followed by the
      // unit. The result goes into the price template with the colour and size spans.
      String sum = order.getMoney() + unit;
      CharacterStyle[] styles = {
          new ForegroundColorSpan(0xFFFF7F17),
          new AbsoluteSizeSpan((int) fontSize)
      };

      goodFee.setText(StringUtils2.formatWithSpans(sum,
          ResourceHelper.getString("m4399_rec_sms_good_price"), styles));
    }
  }

  /**
   * 点击跳转到热线
   */
  protected void initHotline() {
    String hotline = product.payType.hotline;
    // 设置配置文件里返回的热线电话
    CharacterStyle[] styles = {
        new ForegroundColorSpan(0xFF32BEFF),
        new UnderlineSpan()
    }; // 下划线

    // The pay type's hotline is styled with a colour span and an underline. Clicks on this view
    // are handled by HotlineClickListener.
    SpannableStringBuilder clickable = StringUtils2.formatWithSpans(hotline,
        ResourceHelper.getString("m4399_rec_sms_hotline"), styles);

    TextView hotlineTxt = (TextView) findViewById(ResourceHelper
        .getId("sms_hotline"));
    if (hotlineTxt != null && product != null) {
      hotlineTxt.setText(clickable);
    }

    TextView sdk_telephone = (TextView) findViewById(ResourceHelper
        .getId("sdk_telephone"));
    if (sdk_telephone != null && product != null) {
      sdk_telephone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
      // TelephoneClickListener passes whatever text this view shows to showDialDialog, so the
      // resource string set here is what gets dialled.
      sdk_telephone.setText(ResourceHelper.getString("m4399_rec_hotline_4399"));
    }
  }

  /**
   * 充值标题
   */
  protected void initTitle() {
    TextView titleTxt = (TextView) findViewById(ResourceHelper
        .getId("sdk_title"));
    if (titleTxt != null) {
      titleTxt.setText(ResourceHelper.getStringId("m4399_rec_sms_cfm_title"));
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    rootView = inflater.inflate(
        ResourceHelper.getLayout("m4399_rec_page_confirm_sms"), container, false
    );
    // initViews must come after rootView is assigned, because initGoodName reads rootView
    // directly.
    initViews();

    return rootView;
  }
}
