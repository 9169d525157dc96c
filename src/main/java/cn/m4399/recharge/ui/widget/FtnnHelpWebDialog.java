/*
 * Full-screen, title-less dialog fragment that loads the recharge help article into a WebView with
 * JavaScript and zoom enabled. The view is inflated in onCreateView and the page starts loading
 * right away. HelpWebViewClient handles the page events and is given this fragment.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 充值帮助网页对话框
 */
public class FtnnHelpWebDialog extends DialogFragment {

    private View rootView;

    ProgressDialog mDialog;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // rootView must already be inflated, because the WebView is looked up inside it.
        WebView web = (WebView) rootView.findViewById(ResourceHelper.getId("pay_webview"));
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        web.setWebViewClient(new HelpWebViewClient(this));
        web.loadUrl("http://my.recharge.example/help/article-pay");
    }

    public static FtnnHelpWebDialog newInstance() {
        return new FtnnHelpWebDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent full-screen theme without a title bar, so the page covers the whole
        // screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_pay_web"), container, false);
        initWebView();

        return rootView;
    }
}
