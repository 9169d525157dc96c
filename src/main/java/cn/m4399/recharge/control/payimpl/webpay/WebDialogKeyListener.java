/*
 * Back-key listener for the pay web dialog. A single back release while the page is not closed is
 * consumed and opens a non-cancelable confirmation with stay and leave buttons. Any other key, or
 * back after the page has closed, passes on to default handling.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.m4399.common.BaseDialog;
import cn.m4399.recharge.ui.widget.FtnnPayWebDialog;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * When press back, prevents user from leaving the progressing pay page by mistake.
 */
class WebDialogKeyListener implements DialogInterface.OnKeyListener {
    final FtnnPayWebDialog dialog;

    WebDialogKeyListener(FtnnPayWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean intercepted = true;
        // Only ACTION_UP with a repeat count of 0 matches, so the down event and held-key repeats
        // pass through and one press opens one confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0) {
            if (!this.dialog.pageClosed) {
                // Inside onKey the parameter dialog shadows the field: LeavePageListener gets the
                // DialogInterface, while this.dialog is the FtnnPayWebDialog.
                new BaseDialog.Builder(this.dialog.getActivity())
                        .setTitle(ResourceHelper.getString("m4399_rec_pay_web_promot"))
                        .setCancelable(false)
                        .setMessage(ResourceHelper.getString("m4399_rec_pay_web_message"))
                        .setNegativeButton(ResourceHelper.getString("m4399_rec_pay_web_cancel"),
                                new StayOnPageListener(this))
                        .setPositiveButton(ResourceHelper.getString("m4399_rec_pay_web_ok"),
                                new LeavePageListener(this, dialog)).build().show();
            } else
                intercepted = false;
        } else
            intercepted = false;
        // Returning true consumes the event; false lets the dialog handle it normally.
        return intercepted;
    }
}
