package com.zeus.core.privacy;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Only passes progress to the default handler. It keeps a reference to the dialog.
 */
class PrivacyWebChromeClient extends WebChromeClient {

    final PrivacyDetailsDialog dialog;

    PrivacyWebChromeClient(PrivacyDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
