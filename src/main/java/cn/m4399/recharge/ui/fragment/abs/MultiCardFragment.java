/*
 * Payment fragment for card types with fixed face values. onCreate picks a default card type,
 * loads its channel and order through loadPayData, then lists each type in PayCodes.groupCodes
 * that cardChecker accepts for the order amount. CardAdapter shows those types as single-choice
 * buttons in a grid; a pick goes through selectCard, which reports the new page id, reloads the
 * data and redraws. The pay button opens a MultiCardCfmFragment carrying the amount instead of
 * paying. cardChecker is dereferenced in onCreate, so it must be set before then.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.core.PayPreferences;
import cn.m4399.recharge.pay.rule.identity.IdentityOrderFactory;
import cn.m4399.recharge.pay.rule.title.TitleProviderFactory;
import cn.m4399.recharge.pay.flow.factory.PaySdkFactory;
import cn.m4399.recharge.model.IdNamePair;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.ChannelFilter;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.concrete.confirm.MultiCardCfmFragment;

import java.util.ArrayList;

/**
 * 有限面值的支付类别的碎片
 */
public class MultiCardFragment extends TypeFragment {

  protected GridView cardGrid;
  protected ArrayList<IdNamePair> cardList;

  protected ChannelFilter cardChecker;

  class CardAdapter extends BaseAdapter {
    // 供点击监听器回调所在的碎片
    final MultiCardFragment fragment = MultiCardFragment.this;
    /**
     * Index in cardList of the highlighted card; stays 0 when mId matches no entry.
     */
    int selectedIndex;

    /**
     * Finds the list entry whose id equals mId, so cardList must already be built; onCreate builds
     * it before any grid exists.
     */
    CardAdapter() {
      for (int i = 0; i < cardList.size(); ++i) {
        if (cardList.get(i).id == mId) {
          selectedIndex = i;
          break;
        }
      }
    }

    @Override
    public int getCount() {
      return cardList.size();
    }

    @Override
    public Object getItem(int pos) {
      return cardList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
      return pos;
    }

    @Override
    public View getView(int pos, View converView, ViewGroup parent) {
      if (converView == null) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        converView = inflater.inflate(
            ResourceHelper.getLayout("m4399_rec_item_card"), null);
        // The first time a view is inflated, the button's own background is saved as the view's
        // tag, so a recycled view can get it back later.
        converView.setTag(converView.findViewById(ResourceHelper.getId("rmd_item")).getBackground());
      }

      Button cardbt = (Button) converView.findViewById(ResourceHelper.getId("rmd_item"));
      IdNamePair card = cardList.get(pos);
      // Position 0 gets a distinct background. Every other position restores the saved one, which
      // is needed because a view last bound at 0 may be reused at another position.
      if (pos == 0) {
        cardbt.setBackgroundResource(ResourceHelper
            .getDrawable("m4399_rec_card_first_btn_bg"));
      } else {
        cardbt.setBackgroundDrawable((Drawable) converView.getTag());
      }

      cardbt.setText(card.name);

      // The selected state is set on every bind, so recycled views follow the current selection.
      cardbt.setSelected(pos == selectedIndex);

      // Each bind installs a fresh listener that captures this position and button.
      cardbt.setOnClickListener(new CardItemClickListener(this, pos, parent, cardbt));
      return converView;
    }
  }

  /**
   * Order matters: mId changes first because loadPayData reads the channel and pay flow from it.
   * refreshViews then rebuilds the grid with a new adapter that finds its selection from mId.
   */
  final void selectCard(int pos) {
    mId = cardList.get(pos).id;
    listener.onPageRequested(mId);
    loadPayData();
    refreshViews();
  }

  private void initCardGrid() {
    if (cardGrid != null) {
      // Drops the old grid children before a fresh adapter is attached.
      cardGrid.removeAllViewsInLayout();
    }
    cardGrid = (GridView) findViewById(
        ResourceHelper.getId("card_type_gridview"));
    cardGrid.setAdapter(new CardAdapter());
  }

  /**
   * Returns the first card type in PayCodes.groupCodes that accepts the amount, and 68 when none
   * does.
   */
  private int findDefaultCardType() {
    int type = 68;

    // Uses the amount of the shared order, not this fragment's order field.
    String money = Order2.getOrder().getMoney();
    for (int i : PayCodes.groupCodes) {
      PayTypeEntry descriptor = ChannelRegistry.getPayType(i);
      if (descriptor != null && cardChecker.check(descriptor, money)) {
        return i;
      }
    }
    return type;
  }

  private void goToNextStep() {
    Bundle bundle = new Bundle();
    // Only the amount is put in the bundle; the chosen type is passed to the listener as mId.
    bundle.putString("money", order.getMoney());

    MultiCardCfmFragment fragment = new MultiCardCfmFragment();
    fragment.setArguments(bundle);
    listener.onFragmentSwitched(fragment, mId);
  }

  private void updateNextButton() {
    Button cfm = (Button) findViewById(ResourceHelper.getId("goto_pay"));
    if (cfm != null) {
      // The pay button reads "next step" here because it opens a confirmation page rather than
      // paying.
      cfm.setText(ResourceHelper.getStringId("m4399_rec_next_step"));
    }
  }

  @Override
  protected void loadPayData() {
    // Matches TypeFragment's loadPayData except that the channel comes from mId, not the
    // listener's page, so the user's card choice drives it.
    order = Order2.getOrder().clone();

    payChannel = ChannelRegistry.getPayType(mId);

    paySdk = PaySdkFactory.createPayFlow(getActivity(), mId);
    // If getPayType returns null for mId, this line throws NullPointerException.
    unit = payChannel.payType.unit;
    subjectProvider = TitleProviderFactory.create();
    roleInfo = IdentityOrderFactory.createIdentityInfo();
  }

  @Override
  protected void refreshViews() {
    super.refreshViews();

    initCardGrid();
    updateNextButton();
  }

  @Override
  public void startPay() {
    goToNextStep();
  }

  protected int getDefaultType() {
    // A zero usage count means the stored preferred type is ignored.
    boolean isCounterEmpty = PayPreferences.getTimes() == 0;
    String money = Order2.getOrder().getMoney();

    // 用户偏好的 > 默认的
    if (!isCounterEmpty) {
      // Example: with a non-zero count, a stored type that is in groupCodeSet and accepted for the
      // amount wins. Otherwise the first accepted type in groupCodes is used, or 68 when none is
      // accepted.
      int preferType = PayPreferences.getType();
      if (PayCodes.groupCodeSet.contains(preferType)) {
        PayTypeEntry descriptor = ChannelRegistry.getPayType(preferType);
        if (descriptor != null && cardChecker.check(descriptor, money)) {
          return preferType;
        }
      }
    }

    return findDefaultCardType();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must come before super.onCreate, because BaseFragment.onCreate calls loadPayData, which
    // reads mId.
    mId = getDefaultType();
    super.onCreate(savedInstanceState);

    // Built after super so that order is already loaded.
    cardList = buildCardList(order.getMoney());
  }

  /**
   * Each accepted card is inserted at the running count, so the list keeps the order of
   * PayCodes.groupCodes.
   */
  protected ArrayList<IdNamePair> buildCardList(String money) {
    ArrayList<IdNamePair> cards = new ArrayList<>();
    int defaultCard = 0;
    for (int i = 0; i < PayCodes.groupCodes.length; ++i) {
      int typeToCheck = PayCodes.groupCodes[i];
      PayTypeEntry check = ChannelRegistry.getPayType(typeToCheck);
      // Example: if groupCodes holds A, B and C and only A and C pass the check, the list is A
      // then C. Types missing from the registry are skipped.
      if (check != null && cardChecker.check(check, money)) {
        cards.add(defaultCard, new IdNamePair(typeToCheck, check.payType.desc));
        ++defaultCard;
      }
    }
    return cards;
  }
}
