/*
 * Shows a pay type's allowed amounts as a grid of card buttons and keeps one of them as the order
 * money. loadPayData splits the comma-separated allowMoney list into cardNames. refreshViews then
 * builds a new grid adapter and writes the card closest to the current order money through
 * updateMoney. The adapter disables cards below the order money when the order has a subject, and
 * MultiCardMissItemClickListener moves the selection on a tap.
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

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.MultiCardFragment;

public class MultiCardMissFragment extends MultiCardFragment {

    private GridView gridView;

    /**
     * Card amounts as strings in allowMoney order, indexed by grid position; filled by
     * loadPayData.
     */
    String[] cardNames;

    private void initGridView() {
        if (gridView != null)
            gridView.removeAllViewsInLayout();
        // Each call builds a fresh adapter, so its selectedIndex is recomputed from the order
        // money at that moment.
        gridView = (GridView) findViewById(ResourceHelper.getId("rmd_gridview"));
        gridView.setAdapter(new MultiCardMissAdapter());
    }

    private void selectDefaultCard() {
        // Select the card which will be recharged by default.
        int index = StringUtils2.closestIndex(order.getMoney(), cardNames);
        // The card at the closest index replaces the order money, e.g. money "30" with cards
        // 10,50,100 becomes whichever card closestIndex picks.
        updateMoney(cardNames[index]);
    }

    @Override
    protected void loadPayData() {
        super.loadPayData();
        cardNames = payChannel.payType.allowMoney.split(",");
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        initGridView();
        // The adapter is built first, taking its selectedIndex from the money before the default
        // card is written.
        selectDefaultCard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The filter is assigned before the parent's onCreate is entered, so anything that method
        // does already sees it.
        cardChecker = new MultiCardMissChecker(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view built by the parent call is discarded; refreshViews runs only once rootView
        // holds this page's own layout.
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_sup_multi_card"),
                container, false);

        refreshViews();

        return rootView;
    }

    /**
     * Grid adapter over cardNames; selectedIndex is its only selection state, read in getView and
     * changed by the click listener.
     */
    class MultiCardMissAdapter extends BaseAdapter {
        // Index with the specified default value currently
        int selectedIndex = StringUtils2.closestIndex(order.getMoney(), cardNames);

        // Text colors of a freshly inflated button, restored on recycled views
        private ColorStateList defaultTextColors;

        MultiCardMissFragment getFragment() {
            return MultiCardMissFragment.this;
        }

        /**
         * A card is out of range only when the order has a non-empty subject and the card is below
         * the order money; e.g. with money 30, card "10" is disabled and "50" is not, and an
         * unparsable card counts as -1.
         */
        private boolean isOutOfRange(String amount) {
            int amountInt = StringUtils2.toInt(amount, -1);
            int min = order.getMoneyAsInt();
            return !StringUtils2.isEmpty(order.getSubject())
                    && amountInt < min;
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
                convertView = LayoutInflater.from(getActivity()).inflate(
                        ResourceHelper.getLayout("m4399_rec_item_rmd"), null);
            }
            final Button button = (Button) convertView.findViewById(ResourceHelper
                    .getId("rmd_item"));
            // Captured once, from the first button bound, before this adapter has changed any text
            // color.
            if (defaultTextColors == null)
                defaultTextColors = button.getTextColors();
            // Recycled views are reset here, so a reused button reflects only this position.
            if (isOutOfRange(cardNames[position])) {
                button.setEnabled(false);
                button.setTextColor(0xffaaaaaa);
            } else {
                button.setEnabled(true);
                button.setTextColor(defaultTextColors);
            }
            button.setText(cardNames[position] + unit);
            // The highlight comes from selectedIndex alone, so a recycled button never keeps a
            // previous position's highlight.
            button.setSelected(position == selectedIndex);
            // A new listener per bind ties the button to the position it shows now.
            button.setOnClickListener(new MultiCardMissItemClickListener(this, position, parent, button));
            return convertView;
        }
    }
}
