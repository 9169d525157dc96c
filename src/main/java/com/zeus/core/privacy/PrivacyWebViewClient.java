package com.zeus.core.privacy;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的 http(s) 链接在同一个 WebView 中打开，其他协议的链接不打开；证书错误时停止加载。
 */
class PrivacyWebViewClient extends WebViewClient {

    final PrivacyDetailsDialog dialog;

    PrivacyWebViewClient(PrivacyDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
