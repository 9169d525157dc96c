package cn.m4399.recharge.control.payimpl.webpay;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import cn.m4399.recharge.ui.widget.FtnnPayWebDialog;

/**
 * Proceeds loading a page whose certificate has an error, once the user agrees.
 */
class SslProceedListener implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;
    final FtnnPayWebDialog.PayWebViewClient outer;

    SslProceedListener(FtnnPayWebDialog.PayWebViewClient outer, SslErrorHandler handler) {
        this.outer = outer;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
