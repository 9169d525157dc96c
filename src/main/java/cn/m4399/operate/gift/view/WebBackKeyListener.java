/*
 * Key listener that makes the back key step through the WebView's history, returning false so the
 * dialog handles back once no earlier page is left.
 */
package cn.m4399.operate.gift.view;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Description : 点击返回键会跳转上一个页面的点击事件，前提条件是存在上一个页面
 */
class WebBackKeyListener implements View.OnKeyListener {
    final WebView webView;
    final DownLoadGBDialog dialog;

    WebBackKeyListener(DownLoadGBDialog dialog, WebView webView) {
        this.dialog = dialog;
        this.webView = webView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down is handled, so one press of back moves back a single page.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
