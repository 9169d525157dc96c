/*
 * Full-screen dialog hosting a WebView that loads the store URL from the SDK environment's game
 * info, where the app can be downloaded. onCreate sets the layout and stretches the window, then
 * calls initWebView, which needs that layout in place to find the WebView.
 */
package cn.m4399.operate.gift.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.operate.web.util.WebDownloadListener;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * Description : 下载游戏盒子的dialog
 */
public class DownLoadGBDialog extends Dialog {
    DownLoadGBDialog(Activity activity) {
        super(activity, ResourceHelper.getStyle("m4399OpacityDialogStyle"));
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView view = (WebView) findViewById(ResourceHelper.getId("pay_webview"));
        // Back goes to the previous web page while one exists; otherwise the dialog handles the
        // key itself.
        view.setOnKeyListener(new WebBackKeyListener(this, view));
        // Without a download listener, the WebView ignores download links, so they are handed to
        // WebDownloadListener instead.
        view.setDownloadListener(new WebDownloadListener());
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        view.setWebViewClient(new DownLoadWebViewClient(this));
        view.loadUrl(SdkEnvironment.getInstance().getGameInfo().getStoreUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayout("m4399_rec_page_pay_web"));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initWebView();
    }
}
