/*
 * Reuses SmsMissFragment's amount grid but pays with a card order. startPay builds that order from
 * rootView's fields and passes it to payWith instead of going through the SMS confirmation.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.recharge.pay.helper.CardOrderBuilder;
import cn.m4399.recharge.toolkit.ResourceHelper;

public class SingleCardMissFragment extends SmsMissFragment {
    private CardOrderBuilder cardRequester;

    @Override
    public void startPay() {
        super.payWith(cardRequester.buildOrder(order, rootView));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the layout the parent already inflated and refreshed; the second refreshViews
        // rebuilds the grid against this layout.
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_sup_single_card_miss"),
                container, false);

        refreshViews();
        cardRequester = new CardOrderBuilder();

        return rootView;
    }
}
