/*
 * Key listener for the payment web dialog. It catches a back press and asks the user to confirm
 * leaving. Cancel keeps the payment page open; confirm cancels the dialog and reports onPayStart.
 */
package cn.m4399.recharge.ui.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.m4399.common.BaseDialog;
import cn.m4399.recharge.toolkit.ResourceHelper;

class PayWebKeyListener implements DialogInterface.OnKeyListener {

    final FtnnPayWebDialog owner;

    PayWebKeyListener(FtnnPayWebDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of a back press with no repeats counts. Key-down events and held repeats
        // fall through as unhandled, so one press opens at most one prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0) {
            // Don't show 'warning' if finished.
            if (owner.pageClosed)
                return false;

            new BaseDialog.Builder(owner.getActivity())
                    .setTitle(ResourceHelper.getString("m4399_rec_pay_web_promot"))
                    .setCancelable(false)
                    .setMessage(ResourceHelper.getString("m4399_rec_pay_web_message"))
                    .setNegativeButton(ResourceHelper.getString("m4399_rec_pay_web_cancel"),
                            new ExitCancelListener(this))
                    .setPositiveButton(ResourceHelper.getString("m4399_rec_pay_web_ok"),
                            new ExitConfirmListener(this, dialog))
                    .build().show();

            // True consumes the back press, so the payment dialog does not close on its own.
            return true;
        } else
            return false;
    }
}
