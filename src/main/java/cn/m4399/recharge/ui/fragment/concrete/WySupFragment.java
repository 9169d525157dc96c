/*
 * NormalSupFragment whose startPay opens the Wy confirmation with the current id and order money
 * instead of the inherited payment path.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import cn.m4399.recharge.pay.helper.WyConfirmHelper;

public class WySupFragment extends NormalSupFragment {

    private WyConfirmHelper wyRequester;

    @Override
    protected void refreshViews() {
        super.refreshViews();
        wyRequester = new WyConfirmHelper();
        wyRequester.applyNextStepLabel(rootView);
    }

    @Override
    public void startPay() {
        wyRequester.showWyConfirm(mId, order.getMoney(), listener);
    }
}
