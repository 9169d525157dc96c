package cn.m4399.support.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.support.Logger;

/**
 * A full-screen dialog showing one web page; a download the page starts is handed to the system.
 */
public class SimpleWebviewDialog extends Dialog {
    public SimpleWebviewDialog(final Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.m4399sdk_support_dialog_browse_url);
        WebView webView = (WebView) findViewById(R.id.m4399sdk_support_webview_universal);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Toast.makeText(context, R.string.m4399sdk_support_msg_download_start, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Logger.warn("Start download failed: %s, %s", downloadUrl, e.getMessage());
                }
            }
        });
        findViewById(R.id.m4399ad_id_close_page_or_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.loadUrl(url);
    }
}
