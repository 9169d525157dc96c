package cn.m4399.recharge.ui.fragment.concrete;

import cn.m4399.recharge.pay.helper.WyConfirmHelper;

/**
 * NormalUnsupFragment whose startPay opens the Wy confirmation with the current id and order money
 * instead of the inherited payment path.
 */
public class WyUnsupFragment extends NormalUnsupFragment {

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
