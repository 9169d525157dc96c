/*
 * Lets the user pay either a suggested amount from a button grid or a custom amount typed into an
 * input field, keeping both in step with the order money. refreshViews attaches AmountTextWatcher
 * to the input and builds the grid from the pay type's comma-separated allowMoney. Typing
 * highlights a matching card through markSelected. Tapping a card clears the input through
 * selectCardAt and sets that card's amount. Inside the adapter, button highlights follow the order
 * money directly.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class NormalSupFragment extends TypeFragment {
    /**
     * Card amounts in allowMoney order, reparsed on every initGridView call.
     */
    protected String[] cardNames;
    protected GridView gridView;
    protected EditText amountInput;

    /**
     * A single watcher instance, so selectCardAt can detach and reattach the very one that was
     * added.
     */
    private TextWatcher amountWatcher = new AmountTextWatcher(this);

    private void initGridView() {
        // Load the card list.
        cardNames = payChannel.payType.allowMoney.split(",");

        if (gridView != null) {
            gridView.removeAllViewsInLayout();
        }
        gridView = (GridView) findViewById(ResourceHelper.getId("rmd_gridview"));
        gridView.setAdapter(new NormalAdapter());
    }

    /**
     * Compares the amount with each laid-out button's label minus the unit, e.g. "50" plus the
     * unit gives "50"; the match is selected and any other selected button is cleared.
     */
    final void markSelected(String amount) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            Button suggest = (Button) (gridView.getChildAt(i)).findViewById(ResourceHelper
                    .getId("rmd_item"));
            if (suggest != null) {
                if (amount.equals(suggest.getText().toString().replace(unit, ""))) {
                    suggest.setSelected(true);
                } else if (suggest.isSelected()) {
                    suggest.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();

        amountInput = (EditText) findViewById(ResourceHelper.getId("input_sum"));
        // A layout without the input field gets no watcher.
        if (amountInput != null)
            amountInput.addTextChangedListener(amountWatcher);

        initGridView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_sup_normal"),
                container, false);

        refreshViews();

        return rootView;
    }

    /**
     * The watcher is detached while the field is emptied, because on empty input AmountTextWatcher
     * would disable the pay button; it is reattached before the card's amount is written to the
     * order.
     */
    public void selectCardAt(int position) {
        amountInput.removeTextChangedListener(amountWatcher);
        amountInput.setText("");
        amountInput.clearFocus();
        amountInput.addTextChangedListener(amountWatcher);

        updateMoney(cardNames[position]);
    }

    /**
     * Grid adapter over cardNames with no selection state of its own: each bind compares the card
     * with the order money.
     */
    class NormalAdapter extends BaseAdapter {
        private ColorStateList defaultTextColors;

        NormalSupFragment getFragment() {
            return NormalSupFragment.this;
        }

        /**
         * Same rule as the other grids: below the order money counts as out of range only while
         * the order subject is non-empty; unparsable text counts as -1.
         */
        private boolean isOutOfRange(String amountString) {
            int amount = StringUtils2.toInt(amountString, -1);
            int min = order.getMoneyAsInt();
            return !StringUtils2.isEmpty(order.getSubject())
                    && amount < min;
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
                // Colors are read only from a freshly inflated button, before this adapter has
                // recolored it.
                if (defaultTextColors == null) {
                    defaultTextColors = ((Button) convertView.findViewById(ResourceHelper
                            .getId("rmd_item"))).getTextColors();
                }
            }
            final Button button = (Button) convertView.findViewById(ResourceHelper
                    .getId("rmd_item"));

            // Show button
            button.setText(cardNames[position] + ResourceHelper.getString("m4399_rec_unit_yuan"));
            if (isOutOfRange(cardNames[position])) {
                button.setEnabled(false);
                button.setTextColor(0xffaaaaaa);
            } else {
                button.setEnabled(true);
                // Guarded because the colors are captured only when this adapter inflates a view.
                if (defaultTextColors != null) {
                    button.setTextColor(defaultTextColors);
                }
            }
            // The highlight follows the current order money, so a rebind after the money changes
            // shows the matching card, e.g. money "30" highlights only the "30" card.
            if (order.getMoney().equals(cardNames[position])) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }

            // Set button listener
            button.setOnClickListener(new NormalItemClickListener(this, parent, button, position));
            return convertView;
        }
    }
}
