package cn.m4399.recharge.ui.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 帮助页面加载时监听开始和结束事件：
 * <p>
 * <br/>
 * 1. 开始时弹出 ProgressDialog;
 * <br/>
 * 2. 结束时结束 ProgressDialog。
 * <br/>
 */
class HelpWebViewClient extends WebViewClient {
    /**
     * The dialog whose mDialog field holds the progress dialog shown while a page loads.
     */
    final FtnnHelpWebDialog owner;

    HelpWebViewClient(FtnnHelpWebDialog dialog) {
        owner = dialog;
    }

    // Hide the progress dialog
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cleared after dismissing so a later finish event does not dismiss it twice.
        if (owner.mDialog != null) {
            owner.mDialog.dismiss();
            owner.mDialog = null;
        }
    }

    // Show the progress dialog
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each page start replaces mDialog; a previous progress dialog still showing is
        // dismissed first.
        if (owner.mDialog != null) {
            owner.mDialog.dismiss();
        }
        owner.mDialog = ProgressDialog.showProgress(owner.getActivity(),
                ResourceHelper.getString("m4399_rec_on_opening_web"));
    }
}
