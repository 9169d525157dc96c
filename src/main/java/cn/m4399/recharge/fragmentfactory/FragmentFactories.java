package cn.m4399.recharge.fragmentfactory;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.concrete.MultiCardMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.MultiCardUnsupFragment;
import cn.m4399.recharge.ui.fragment.concrete.NormalSupFragment;
import cn.m4399.recharge.ui.fragment.concrete.NormalUnsupFragment;
import cn.m4399.recharge.ui.fragment.concrete.SingleCardHitFragment;
import cn.m4399.recharge.ui.fragment.concrete.SingleCardMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.SmsHitFragment;
import cn.m4399.recharge.ui.fragment.concrete.SmsMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.WySupFragment;
import cn.m4399.recharge.ui.fragment.concrete.WyUnsupFragment;

/**
 * 根据支付方式 id 生成对应的支付页面.
 * SMS (79, 80, primary SMS): the order amount is one the channel takes ? SmsHit : SmsMiss;
 * single cards (72, 222): no excess and the amount fits ? SingleCardHit : SingleCardMiss;
 * card group (73-75): excess ? MultiCardMiss : MultiCardUnsup; bank (77): excess ? WySup : WyUnsup;
 * the other pay types (39, 54, 76, 126, 710): excess ? NormalSup : NormalUnsup.
 * Null for an id with no pay type or no page.
 */
public final class FragmentFactories {

    private FragmentFactories() {
    }

    public static TypeFragment create(int payTypeId) {
        PayTypeEntry entry = ChannelRegistry.getPayType(payTypeId);
        if (entry == null) {
            return null;
        }
        boolean excess = RechargeSettings.getSettings().isSupportExcess();
        boolean allowed = entry.isAmountAllowed(Order2.getOrder().getMoney());
        if (payTypeId == 79 || payTypeId == 80 || payTypeId == PayCodes.lastCode) {
            return allowed ? new SmsHitFragment() : new SmsMissFragment();
        }
        switch (payTypeId) {
            case 72:
            case 222:
                return !excess && allowed ? new SingleCardHitFragment() : new SingleCardMissFragment();
            case 73:
            case 74:
            case 75:
                return excess ? new MultiCardMissFragment() : new MultiCardUnsupFragment();
            case 77:
                return excess ? new WySupFragment() : new WyUnsupFragment();
            case 39:
            case 54:
            case 76:
            case 126:
            case 710:
                return excess ? new NormalSupFragment() : new NormalUnsupFragment();
            default:
                return null;
        }
    }
}
