package cn.m4399.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.model.callback.PayStatusListener;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 微信 H5 充值对话框: loads the pay page; when the page turns to weixin:// the WeChat app is
 * started and the page is left for the inquiry (onPayProcessing); a load error reports
 * onPayError; leaving with Back reports onPayStart.
 */
public class GlassPayWebDialog extends DialogFragment {
    private PayStatusListener resultListener;
    private ProgressDialog progress;
    private boolean finished;

    public static GlassPayWebDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        GlassPayWebDialog dialog = new GlassPayWebDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setResultListener(PayStatusListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_pay_web"), container, false);
        progress = new ProgressDialog(getActivity(), ResourceHelper.getString("m4399_rec_on_opening_web"));
        WebView web = (WebView) rootView.findViewById(ResourceHelper.getId("pay_webview"));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new GlassWebViewClient());
        progress.show();
        web.loadUrl(getArguments().getString("url"));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    finish();
                    resultListener.onPayStart();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    private void finish() {
        finished = true;
        if (progress != null) {
            progress.dismiss();
        }
        dismissAllowingStateLoss();
    }

    private class GlassWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("weixin://")) {
                launchWechat(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progress != null) {
                progress.hide();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("GlassPayWebDialog onReceivedError: " + failingUrl);
            if (!finished) {
                finish();
                resultListener.onPayError(7001, ResourceHelper.getString("m4399_rec_result_error_load_wap"));
            }
        }
    }

    private void launchWechat(String url) {
        try {
            Toast.makeText(getActivity(), ResourceHelper.getStringId("m4399_rec_launching_wxapp"),
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
            resultListener.onPayProcessing(url);
        } catch (ActivityNotFoundException e) {
            finish();
            resultListener.onPayError(7001, ResourceHelper.getString("m4399_rec_wx_pay_failed_miss_protocol"));
        }
    }
}
