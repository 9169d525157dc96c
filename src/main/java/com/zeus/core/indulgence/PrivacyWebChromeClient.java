package com.zeus.core.indulgence;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zeus.core.ui.dialog.BaseDialog;

/**
 * Chrome client for the privacy policy WebView; it keeps the dialog it was built with, and its
 * progress callback only calls the default.
 */
public class PrivacyWebChromeClient extends WebChromeClient {

    final BaseDialog dialog;

    public PrivacyWebChromeClient(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
