package cn.m4399.operate.gift.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the game-box page and its links inside the dialog's WebView.
 */
class DownLoadWebViewClient extends WebViewClient {
    final DownLoadGBDialog dialog;

    DownLoadWebViewClient(DownLoadGBDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
