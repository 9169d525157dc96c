/*
 * Net-bank payment confirmation page. loadPayData applies the "money" argument, wraps the order in
 * a NetBankOrder and reads the bank list from config. Each refresh rebuilds the bank grid with a
 * new BankAdapter, which sets the order to the first bank; taps on bank buttons then change the
 * selection and the bank code. startPay submits the NetBankOrder. The adapter constructor reads
 * banks and bankOrder, so both must be set before the grid is built.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.m4399.recharge.core.RecConfigLoader;
import cn.m4399.recharge.model.order.NetBankOrder;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

import org.json.JSONObject;

public class WyCfmFragment extends TypeFragment {
  /**
   * Banks parsed from config, in display order. An adapter position indexes straight into this
   * array.
   */
  protected BankItem[] banks;
  protected GridView bankGrid;
  /**
   * Order sent by startPay. The adapter constructor and BankItemClickListener change its bank
   * code.
   */
  NetBankOrder bankOrder;

  public final class BankItem {
    public String code;
    public String name;

    BankItem(String c, String n) {
      code = c;
      name = n;
    }
  }

  private void initBackText() {
    TextView backTxt = (TextView) findViewById(ResourceHelper
        .getId("back_text"));
    if (backTxt != null) {
      backTxt.setText(ResourceHelper.getString("m4399_rec_previous_step"));
    }
  }

  // 从配置中读取银行列表, 格式为 "编码,名称|编码,名称"
  private void loadBanks() {
    JSONObject channels = RecConfigLoader.getInstance().getConfig();
    String strBanks = null;
    if (channels != null) {
      JSONObject channel = channels
          .optJSONObject("710");
      if (channel != null) {
        strBanks = channel.optString("bank");
      }
    }

    if (strBanks != null) {
      // For example, "A,X|B,Y" gives two items, (A,X) and (B,Y). split takes a regex, so the pipe
      // is escaped.
      String[] listBank = strBanks.split("\\|");
      banks = new BankItem[listBank.length];
      for (int i = 0; i < listBank.length; i++) {
        // An entry without a comma gets an empty name.
        String[] singleBank = listBank[i].split(",");
        banks[i] = new BankItem(singleBank[0], singleBank.length > 1 ? singleBank[1] : "");
      }
    }
  }

  /**
   * 初始化银行列表
   */
  private void initBankGrid() {
    if (bankGrid != null) {
      // Clears the old grid's child views before the grid is looked up again and given a new
      // adapter.
      bankGrid.removeAllViewsInLayout();
    }

    bankGrid = (GridView) findViewById(ResourceHelper.getId("rmd_gridview"));
    // A new adapter starts with selectedIndex 0 and resets the order's bank code to the first
    // bank, so a refresh drops any earlier choice.
    bankGrid.setAdapter(new BankAdapter());
  }

  @Override protected void loadPayData() {
    super.loadPayData();
    try {
      String money = getArguments().getString("money");
      order.setMoney(money);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Created after setMoney, so it is built from the order with the updated amount.
    bankOrder = new NetBankOrder(order);
    loadBanks();
  }

  @Override protected void refreshViews() {
    super.refreshViews();
    initBankGrid();
    initBackText();
  }

  @Override public void startPay() {
    super.payWith(bankOrder);
  }

  /**
   * 银行选择列表的adapter
   */
  class BankAdapter extends BaseAdapter {
    /**
     * Position of the selected bank, shared with BankItemClickListener. It starts at 0 to match
     * the code set in the constructor.
     */
    int selectedIndex;

    private BankAdapter() {
      if (banks.length > 0) {
        bankOrder.setBankCode(banks[0].code);
      }
    }

    @Override public int getCount() {
      return banks.length;
    }

    @Override public Object getItem(int position) {
      return banks[position];
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(
            ResourceHelper.getLayout("m4399_rec_item_rmd"), null
        );
      }

      Button button = (Button) convertView.findViewById(ResourceHelper
          .getId("rmd_item"));
      button.setText(banks[position].name);
      // The selected row is shown selected on every draw; the adapter writes the first bank's code
      // to the order once when created, so the first bank is the default choice.
      button.setSelected(position == selectedIndex);

      // A new listener is created on each draw to bind the current position and button, since a
      // reused row may now show a different bank.
      button.setOnClickListener(new BankItemClickListener(this, WyCfmFragment.this, position,
          parent, button));

      return convertView;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    rootView = inflater
        .inflate(ResourceHelper.getLayout("m4399_rec_page_confirm_wangyin"), container, false);
    refreshViews();

    return rootView;
  }
}
