/*
 * Second dialog button for an SSL certificate error in the payment web view. Like the cancel
 * handler, its click calls cancel on the SslErrorHandler, so loading stops.
 */
package cn.m4399.recharge.ui.widget;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL 证书错误时按平台默认处理，不加载无效证书的页面
 */
class SslProceedListener implements DialogInterface.OnClickListener {
    final FtnnPayWebDialog.PayWebViewClient outer;
    final SslErrorHandler sslHandler;

    SslProceedListener(FtnnPayWebDialog.PayWebViewClient outer, SslErrorHandler sslHandler) {
        this.outer = outer;
        this.sslHandler = sslHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sslHandler.cancel();
    }
}
