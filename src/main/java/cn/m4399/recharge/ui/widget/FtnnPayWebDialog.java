/*
 * Full-screen dialog fragment that opens a payment page in a WebView and watches its navigation to
 * decide the outcome. newInstance packs in a card-type flag and the start URL. Card-type dialogs
 * cannot be cancelled and show a recharging message rather than an opening one. For non-card
 * payments the WebView becomes visible once a page finishes; in this class it stays hidden for
 * card payments, while a progress dialog covers loading. PayWebViewClient reports an error, a
 * processing URL or a load error to resultListener and then closes the page; pageClosed makes any
 * later navigation close straight away.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayStatusListener;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 网页充值对话框
 */
public class FtnnPayWebDialog extends DialogFragment {

    private View rootView;

    /**
     * Shown while pages load and set to null once dismissed, so every use checks for null first.
     */
    private ProgressDialog mDialog;
    /**
     * Gets the outcome; it must be set before the first page event, because the client calls it
     * directly.
     */
    public PayStatusListener resultListener;
    private boolean cardType;
    /**
     * Set by finishPage; once true, any further page start just closes the page again without
     * checking its URL.
     */
    public boolean pageClosed = false;

    /**
     * cardType true picks the recharging message and false the opening message, so onCreate must
     * already have read the flag.
     */
    private void initProgressDialog() {
        String msg1 = ResourceHelper.getString("m4399_rec_on_opening_web");

        String msg = cardType ? ResourceHelper.getString("m4399_rec_on_recharging") : msg1;
        mDialog = new ProgressDialog(getActivity(), msg);
    }

    public class PayWebViewClient extends WebViewClient {

        private PayWebViewClient() {
        }

        // 强制结束网页加载并关闭对话框
        void finishPage(WebView view) {
            view.stopLoading();

            if (null != mDialog) {
                mDialog.dismiss();
                mDialog = null;
            }
            // Marked before dismissing, so a page start that still arrives sees the flag and only
            // closes again.
            pageClosed = true;
            dismiss();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 非卡类充值，页面加载完后显示
            if (!cardType) {
                view.setVisibility(View.VISIBLE);
            }

            // Hidden rather than dismissed, so the same progress dialog can be shown again on the
            // next page start.
            if (mDialog != null) {
                mDialog.hide();
            }
            view.requestFocus();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The checks run in order: closed first, then the error page, then the processing URL.
            // A URL containing both "pay_info_display.php" and "ac=display" is therefore treated
            // as an error.
            Logger.log("onPageStarted: " + url);
            // 结束支付
            if (pageClosed) {
                finishPage(view);
            } else if (containsUrlPart(url, "pay_info_display.php")) {
                // Status 4000, with the message that PayResult.messageOf gives for it.
                resultListener.onPayError(4000, PayResult
                        .messageOf(4000));
                finishPage(view);
            } else if (containsUrlPart(url, "ac=display")) {
                // The whole URL is handed over as it is.
                resultListener.onPayProcessing(url);
                finishPage(view);
            } else if (mDialog != null && !mDialog.isShowing()) {
                // 加载正确或未知的地址，应该显示进度条
                mDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logger.debug("onReceivedError：" + failingUrl);

            // Any load error ends the payment with status 7001 and the WebView's description text.
            resultListener.onPayError(7001, description);
            finishPage(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Asks the user what to do: the positive button passes the handler to
            // SslProceedListener and the negative one to SslCancelListener. The load waits until
            // one of them is chosen.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(ResourceHelper.getString("m4399_ope_ssl_error"))
                    .setMessage(ResourceHelper.getString("m4399_ope_ssl_error_code") + error
                            .getPrimaryError())
                    .setPositiveButton(ResourceHelper.getString("m4399_ope_continue"), new
                            SslProceedListener(this, handler))
                    .setNegativeButton(ResourceHelper.getString("m4399_ope_cancel"), new
                            SslCancelListener
                                    (this, handler)).create().show();

        }
    }

    /**
     * Substring test through StringUtils2.contains; for example "notify.php?ac=display&x=1"
     * contains "ac=display".
     */
    private boolean containsUrlPart(String url, String part) {
        return StringUtils2.contains(url, part);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel also dismisses the progress dialog, so it does not stay on screen after this
        // fragment; pageClosed is not set here.
        Dialog progress = this.mDialog;
        if (null != progress) {
            progress.dismiss();
            this.mDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Read here, before onCreateView uses it for the progress text and for page visibility.
        cardType = getArguments().getBoolean("card_type");
        if (cardType) {
            // 卡类充值，不能取消
            setCancelable(false);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView web = (WebView) rootView.findViewById(ResourceHelper.getId("pay_webview"));
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // watch the page
        web.setWebViewClient(new PayWebViewClient());
        // 先隐藏，等加载完再显示
        web.setVisibility(View.INVISIBLE);

        // Comes from the newInstance arguments; the load fires the client's callbacks, which may
        // close the dialog at once.
        String url = getArguments().getString("url");
        web.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_pay_web"), container, false);
        // The progress dialog is built before the WebView starts loading, so the first page start
        // can show it.
        initProgressDialog();
        initWebView();

        // 监听返回键
        this.getDialog().setOnKeyListener(new PayWebKeyListener(this));
        return rootView;
    }

    /**
     * This is how the card_type and url arguments that onCreate and initWebView read are supplied.
     */
    public static FtnnPayWebDialog newInstance(boolean cardType, String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("card_type", cardType);
        bundle.putString("url", url);

        FtnnPayWebDialog result = new FtnnPayWebDialog();
        result.setArguments(bundle);

        return result;
    }

    public void setResultListener(PayStatusListener listener) {
        this.resultListener = listener;
    }

}
