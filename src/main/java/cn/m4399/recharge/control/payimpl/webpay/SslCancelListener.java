/*
 * Dialog button listener bound to one SslErrorHandler; a click cancels it, so the WebView does not
 * go on loading the page whose certificate failed.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import cn.m4399.recharge.ui.widget.FtnnPayWebDialog;

/**
 * Cancels the request of a page whose certificate has an error.
 */
class SslCancelListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;
    final FtnnPayWebDialog.PayWebViewClient outer;

    SslCancelListener(FtnnPayWebDialog.PayWebViewClient outer, SslErrorHandler handler) {
        this.outer = outer;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
