/*
 * Plain pay page whose startPay sends the ids 80, 79 and PayCodes.lastCode through an SMS
 * confirmation with the order money, and every other id through the inherited startPay.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.pay.helper.SmsConfirmHelper;

public class SmsHitFragment extends NormalUnsupFragment {

    private SmsConfirmHelper smsRequester;

    @Override
    protected void refreshViews() {
        super.refreshViews();
        // The helper is recreated on each refresh and labels the current rootView.
        smsRequester = new SmsConfirmHelper();
        smsRequester.applyNextStepLabel(rootView);
    }

    @Override
    public void startPay() {
        if (mId == 80 || mId == 79 || mId == PayCodes.lastCode) {
            smsRequester.showSmsConfirm(mId, order.getMoney(), listener);
        } else {
            super.startPay();
        }
    }
}
