/*
 * Shows the pay type's allowed amounts as a grid and keeps the chosen card as the order money.
 * refreshViews reparses allowMoney into cardNames, builds a fresh adapter and writes the closest
 * card to the order. SmsMissItemClickListener then moves the highlight and the money on each tap.
 * startPay routes the ids 80, 79 and PayCodes.lastCode through an SMS confirmation; the SMS helper
 * is created in onCreateView, so a pay request needs the view created first.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.pay.helper.SmsConfirmHelper;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class SmsMissFragment extends TypeFragment {

    protected GridView gridView;
    protected String[] cardNames;

    private SmsConfirmHelper smsRequester;

    /**
     * Reparses allowMoney on every call, so cardNames matches the pay type held at refresh time.
     */
    private void initGridView() {
        // Load the card list.
        cardNames = payChannel.payType.allowMoney.split(",");

        if (gridView != null)
            gridView.removeAllViewsInLayout();
        gridView = (GridView) findViewById(ResourceHelper.getId("rmd_gridview"));
        gridView.setAdapter(new SmsMissAdapter());
    }

    private void selectDefaultCard() {
        // Select the card which will be recharged by default.
        int index = StringUtils2.closestIndex(order.getMoney(), cardNames);
        // The card at the closest index becomes the order money.
        updateMoney(cardNames[index]);
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        initGridView();
        selectDefaultCard();
    }

    @Override
    public void startPay() {
        // The listed ids get a confirmation showing the current money; any other id goes through
        // the parent's startPay.
        if (mId == 80 || mId == 79 || mId == PayCodes.lastCode) {
            smsRequester.showSmsConfirm(mId, order.getMoney(), listener);
        } else {
            super.startPay();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_sup_sms_miss"),
                container, false);

        refreshViews();
        // Created after refreshViews, so the label is applied to the refreshed rootView.
        smsRequester = new SmsConfirmHelper();
        smsRequester.applyNextStepLabel(rootView);

        return rootView;
    }

    /**
     * Grid adapter over cardNames; selectedIndex starts at the card closest to the order money and
     * is changed by the click listener.
     */
    class SmsMissAdapter extends BaseAdapter {
        // Index with the specified default value currently
        int selectedIndex = StringUtils2.closestIndex(order.getMoney(), cardNames);

        SmsMissFragment getFragment() {
            return SmsMissFragment.this;
        }

        /**
         * Disabled only while the order subject is non-empty and the card is below the order
         * money, e.g. money 20 disables "10" but not "20".
         */
        private boolean isOutOfRange(String amount) {
            int amountInt = StringUtils2.toInt(amount, -1);
            int min = order.getMoneyAsInt();
            return !StringUtils2.isEmpty(order.getSubject()) && amountInt < min;
        }

        @Override
        public int getCount() {
            return cardNames.length;
        }

        @Override
        public Object getItem(int position) {
            return cardNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_item_rmd"),
                        null);
                // Each inflated view keeps its button's original colors in its tag, so a recycled
                // view can restore them.
                convertView.setTag(((Button) convertView.findViewById(ResourceHelper
                        .getId("rmd_item"))).getTextColors());
            }
            final Button button = (Button) convertView.findViewById(ResourceHelper
                    .getId("rmd_item"));

            if (isOutOfRange(cardNames[position])) {
                button.setEnabled(false);
                button.setTextColor(0xffaaaaaa);
            } else {
                button.setEnabled(true);
                // Restores the stored colors, undoing the disabled color a previous position may
                // have set on this recycled view.
                button.setTextColor((ColorStateList) convertView.getTag());
            }

            button.setText(cardNames[position] + unit);
            // The highlight follows selectedIndex, not the order money.
            button.setSelected(position == selectedIndex);

            button.setOnClickListener(new SmsMissItemClickListener(this, position, parent, button));
            return convertView;
        }
    }
}
