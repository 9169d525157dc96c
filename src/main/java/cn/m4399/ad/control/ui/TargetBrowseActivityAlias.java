package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.m4399.ad.R;

/**
 * Shows an ad's target page (extra cn.m4399.ad.KEY_TARGET_URL) in the app, with a load bar;
 * back walks the page history first.
 */
public class TargetBrowseActivityAlias extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399sdk_support_webview_with_progress);
        webView = (WebView) findViewById(R.id.m4399sdk_support_webview_universal);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.m4399sdk_support_al_webview_hpb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("cn.m4399.ad.KEY_TARGET_URL");
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
