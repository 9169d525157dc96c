package com.zeus.core.indulgence;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zeus.core.ui.dialog.BaseDialog;

/**
 * 页面内的 http(s) 链接在同一个 WebView 中打开，其他协议的链接不打开；证书错误时停止加载。
 * The privacy package's details dialog uses it too.
 */
public class PrivacyWebViewClient extends WebViewClient {

    final BaseDialog dialog;

    public PrivacyWebViewClient(BaseDialog dialog) {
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
