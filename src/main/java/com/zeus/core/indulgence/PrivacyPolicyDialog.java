/*
 * Shows a web page inside a dialog. The constructor inflates a layout by resource name, titles it,
 * wires the close icon to dismiss the dialog and configures the WebView with this package's client
 * classes. loadPolicyUrl then starts loading a page, and onContentChanged sizes the window from
 * the screen metrics.
 */
package com.zeus.core.indulgence;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ui.dialog.BaseDialog;

/**
 * 隐私政策对话框。
 * <br>使用时，先构造实例，并调用{@link #loadPolicyUrl(String)}方法开始加载隐私协议。
 */
public class PrivacyPolicyDialog extends BaseDialog {

    private WebView webView;

    public PrivacyPolicyDialog(Context context) {
        this(context, true);
    }

    public PrivacyPolicyDialog(Context context, boolean isTile) {
        // isTile is passed unchanged to BaseDialog.
        super(context, isTile);
        // The layout and view ids are resolved by name in the host package, so these resources
        // must ship with the host app.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier("zeus_dialog_privacy_policy_details", "layout", this.context.getPackageName()), null, false);
        setContentView(layout);
        TextView tvTitle = layout.findViewById(this.context.getResources().getIdentifier("zeus_privacy_policy_details_title", "id", this.context.getPackageName()));
        tvTitle.setText("详情");
        ImageView ivClose = layout.findViewById(this.context.getResources().getIdentifier("zeus_privacy_policy_details_close", "id", this.context.getPackageName()));
        ivClose.setOnClickListener(new DismissClickListener(this));

        webView = layout.findViewById(this.context.getResources().getIdentifier("zeus_privacy_policy_details_web", "id", this.context.getPackageName()));
        // JavaScript, password saving, file and content access and geolocation are all turned off
        // for the loaded page.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        // The two file-URL access setters exist only from API level 16.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);

        webView.setWebViewClient(new PrivacyWebViewClient(this));
        webView.setWebChromeClient(new PrivacyWebChromeClient(this));
    }

    /**
     * 加载给定地址。
     *
     * @param url 地址
     * @return 协议对话框
     */
    public PrivacyPolicyDialog loadPolicyUrl(String url) {
        // A null or empty URL is ignored; returning this lets loading be chained onto
        // construction.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            int height;
            // Landscape: height is 90% of the screen height and width 1.5 times that, so a 1080 px
            // tall screen gives 972 × 1458. Portrait: width is 95% of the screen width and height
            // 6/5 of it, so a 1080 px wide screen gives 1026 × 1231.
            if (this.landscape) {
                height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9);
                params.width = height * 9 / 6;
            } else {
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                height = params.width * 6 / 5;
            }
            params.height = height;
            window.setAttributes(params);
        }
    }
}
