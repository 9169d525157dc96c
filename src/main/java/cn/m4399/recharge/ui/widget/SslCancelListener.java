/*
 * Dialog button handler for an SSL certificate error in the payment web view. A click calls cancel
 * on the SslErrorHandler, so the page with the bad certificate is not loaded.
 */
package cn.m4399.recharge.ui.widget;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL 证书错误时取消加载
 */
class SslCancelListener implements DialogInterface.OnClickListener {

    final FtnnPayWebDialog.PayWebViewClient outer;
    final SslErrorHandler sslHandler;

    SslCancelListener(FtnnPayWebDialog.PayWebViewClient outer, SslErrorHandler sslHandler) {
        this.outer = outer;
        this.sslHandler = sslHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sslHandler.cancel();
    }
}
