/*
 * Pay page for one card entry. startPay builds a card order from the order and the fields in
 * rootView with CardOrderBuilder, then passes it to payWith.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.recharge.pay.helper.CardOrderBuilder;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class SingleCardHitFragment extends TypeFragment {

    private CardOrderBuilder cardRequester;

    @Override
    public void startPay() {
        super.payWith(cardRequester.buildOrder(order, rootView));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_unsup_single_card"),
                container, false);

        refreshViews();
        // The builder exists only after onCreateView, so startPay depends on the view having been
        // created first.
        cardRequester = new CardOrderBuilder();

        return rootView;
    }
}
