/*
 * Shows a policy web page in a dialog whose layout and views are looked up by resource name at run
 * time. The constructor builds the whole view and sets up the WebView. It wires the close icon to
 * DetailsCloseListener and the WebView's clients to the indulgence package's PrivacyWebViewClient
 * and PrivacyWebChromeClient. Callers then chain loadUrl and show.
 */
package com.zeus.core.privacy;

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

import com.zeus.core.indulgence.PrivacyWebChromeClient;
import com.zeus.core.indulgence.PrivacyWebViewClient;
import com.zeus.core.ui.dialog.BaseDialog;

public class PrivacyDetailsDialog extends BaseDialog {
    private WebView webView;

    public PrivacyDetailsDialog(Context context) {
        this(context, true);
    }

    public PrivacyDetailsDialog(Context context, boolean _center) {
        super(context, _center);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // getIdentifier returns 0 for a missing name, and inflating 0 throws, so these layout and
        // id names must exist in the app's resources.
        LinearLayout dialogView = (LinearLayout) inflater.inflate(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_details", "layout", mContext.getPackageName()), null, false);
        setContentView(dialogView);

        TextView txtTitle = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_privacy_policy_details_title", "id", mContext.getPackageName()));
        txtTitle.setText("详情");
        ImageView imgClose = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_privacy_policy_details_close", "id", mContext.getPackageName()));
        imgClose.setOnClickListener(new DetailsCloseListener(this));

        webView = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_privacy_policy_details_web", "id", mContext.getPackageName()));
        // JavaScript, password saving, file, content and geolocation access are all turned off for
        // the loaded pages.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        // The two file-URL settings only exist from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        webView.setWebChromeClient(new PrivacyWebChromeClient(this));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int height;
            // Landscape: height is 90% of screen height and width is 1.5 times that; a 1080 px
            // screen height gives height 972 and width 1458.
            if (isLandscape) {
                height = (int) ((double) mContext.getResources().getDisplayMetrics().heightPixels * 0.9);
                layoutParams.width = height * 9 / 6;
            } else {
                // Portrait: width is 95% of screen width and height is 6/5 of that; a 1080 px
                // screen width gives width 1026 and height 1231.
                layoutParams.width = (int) ((double) mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                height = layoutParams.width * 6 / 5;
            }
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    public PrivacyDetailsDialog loadUrl(String url) {
        // A null or empty URL is ignored; returning this lets a call chain straight into show().
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return this;
    }
}
