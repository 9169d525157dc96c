/*
 * Supports the SMS payment screen. One method switches to the SMS confirm fragment with the
 * amount, and the other relabels the pay button as the next step.
 */
package cn.m4399.recharge.pay.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.confirm.SmsCfmFragment;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 界面确认支付：短信支付确认
 */
public class SmsConfirmHelper {

    public void showSmsConfirm(int payType, String money, BaseFragment.FragChangedListener onChangeListener) {
        // The amount goes to the fragment as the argument named money, and the listener does the
        // actual switch for the given pay type.
        Bundle args = new Bundle();
        args.putString("money", money);
        SmsCfmFragment sms = new SmsCfmFragment();
        sms.setArguments(args);
        onChangeListener.onFragmentSwitched(sms, payType);
    }

    /**
     * 将支付按钮改为下一步
     */
    public void applyNextStepLabel(View contentView) {
        Button btn = (Button) contentView.findViewById(ResourceHelper.getId("goto_pay"));
        // A view without the goto_pay button is left unchanged.
        if (btn != null)
            btn.setText(ResourceHelper.getStringId("m4399_rec_next_step"));
    }
}
