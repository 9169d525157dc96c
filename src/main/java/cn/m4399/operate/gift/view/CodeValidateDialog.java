/*
 * Dialog where the user types a gift code and submits it for exchange, with each result shown as a
 * short-lived toast-like dialog at the bottom of the screen. onCreate builds the instruction text
 * and wires the input, clear, close and exchange views, and only then creates the GiftManager,
 * passing itself as the ExchangeResultView. A submitted code is first checked with verifyGiftCode
 * and, if it passes, handed to exchangeGiftCode; the outcome arrives through onExchangeSuccess or
 * onExchangeFail. lastCode holds the last rejected code, so afterTextChanged can keep the exchange
 * button off until the input differs from it.
 */
package cn.m4399.operate.gift.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.common.ProgressDialog;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.gift.GiftManager;
import cn.m4399.operate.web.util.CardNumberFormatWatcher;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.widget.TimedEnabledButton;

/**
 * Description : 礼包兑换界面
 */
public class CodeValidateDialog extends Dialog
        implements TextWatcher, View.OnClickListener, ExchangeResultView {
    /**
     * GameBoxLinkSpan reads this to start activities and open the download dialog; when it is
     * null, showProgress, showResponse and the instruction setup do nothing.
     */
    Activity mActivity;
    /**
     * Created on the first showResponse and reused afterwards; DismissTask reads this field to
     * close it.
     */
    Dialog responseDialog;
    /**
     * Null until onCreate runs; GameBoxLinkSpan reads it only at click time, and by then it has
     * been set.
     */
    GiftManager exchangePresenter;

    private SingleOperateCenter.OnGiftCodeValidatedListener mListener;

    private ImageView clearButton;
    private EditText codeInput;
    private TimedEnabledButton exchangeButton;
    private ProgressDialog progressDialog;
    /**
     * Space-stripped code from the last failed exchange; it stays empty until a failure occurs.
     */
    private String lastCode = "";
    private View responseView;

    public CodeValidateDialog(Activity activity,
                              SingleOperateCenter.OnGiftCodeValidatedListener listener) {
        super(activity, ResourceHelper.getStyle("m4399OpacityDialogStyle"));
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);

        // Spaces are stripped before comparing, so "ABCD 1234" in the field matches a lastCode of
        // "ABCD1234" and the button stays off until the code itself changes.
        String input = editable.toString().trim().replaceAll(" ", "");
        // With no failure yet, any non-empty text turns the button on; after a failure, the text
        // must also differ from the rejected code.
        exchangeButton.setSuperEnabled(TextUtils.isEmpty(lastCode) ? editable.length() > 0 :
                editable.length() > 0 && !input.equals(lastCode));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // 主界面的点击行为
        if (id == ResourceHelper.getId("m4399single_id_iv_close")) {
            this.dismiss();
        } else if (id == ResourceHelper.getId("m4399single_id_iv_clear")) {
            codeInput.setText("");
        } else if (id == ResourceHelper.getId("m4399single_id_teb_exchange")) {
            // The button is switched off before submitting so repeated taps don't send the same
            // code again; only afterTextChanged switches it back on.
            exchangeButton.setSuperEnabled(false);
            String code = codeInput.getText().toString().trim().replaceAll(" ", "");
            // verifyGiftCode runs before any exchange request; a code it rejects is stored in
            // lastCode and reported at once, without calling exchangeGiftCode.
            if (exchangePresenter.verifyGiftCode(code)) {
                exchangePresenter.exchangeGiftCode(code);
            } else {
                lastCode = code;
                showResponse(false, ResourceHelper.getString("m4399single_tip_exchange_fail"),
                        ResourceHelper.getString("m4399single_tip_gift_code_error"));
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayout("m4399single_dialog_check_gift"));

        initInstructions();
        initViews();
        // Created last, after the views exist; any click that uses it can only arrive once
        // onCreate has finished.
        exchangePresenter = new GiftManager(this);
    }

    @Override
    public void hideProgress() {
        // Only dismisses the dialog; the instance is kept so showProgress can reuse it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        if (mActivity != null) {
            // Built once on first use and reused for later exchanges; the isShowing check below
            // avoids calling show on a dialog that is already visible.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.
                        showProgress(mActivity,
                                ResourceHelper.getString("m4399_rec_on_processing"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void onExchangeSuccess(String title, String message, String code, String md5Incoding) {
        Logger.debugObject("check gift, onSuccess: [ title=" + title
                + ", tip=" + message + ",giftCode" + code + ",key" + md5Incoding + "]");

        // This input dialog closes before the result appears; the result dialog is built on
        // mActivity rather than on this dialog, so it can still be shown.
        dismiss();
        showResponse(true, title, message);

        mListener.onValidated(code, md5Incoding);
    }

    @Override
    public void onExchangeFail(String title, String message, String code) {
        Logger.debugObject("check gift, onSuccess: [ title=" + title
                + ", tip=" + message + ",giftCode" + code + "]");
        // Stored so the exchange button stays off until the user edits the code into something
        // different.
        lastCode = code;
        showResponse(false, title, message);
    }

    @SuppressLint("InflateParams")
    private void showResponse(boolean valid, String title, String message) {
        if (mActivity == null) {
            Logger.fatal("WARING: dialog never show for activity invalid");
            return;
        }

        // The result dialog and its view are created once and refilled on every call;
        // setCancelable(false) leaves DismissTask as the only thing that closes it.
        if (responseDialog == null) {
            responseDialog = new Dialog(mActivity, ResourceHelper.getStyle("m4399DialogStyle"));
            responseDialog.setCancelable(false);
        }
        if (responseView == null) {
            responseView = LayoutInflater.from(mActivity)
                    .inflate(ResourceHelper.getLayout("m4399single_view_exchange_response"), null);
        }
        ImageView resultIcon = (ImageView) (responseView.findViewById(
                ResourceHelper.getId("m4399single_id_iv_response_state")));

        resultIcon.setImageResource(valid ? ResourceHelper.
                        getDrawable("m4399single_ic_exchange_success") :
                ResourceHelper.getDrawable("m4399single_ic_exchange_fail"));

        TextView titleView = (TextView) responseView.findViewById(
                ResourceHelper.getId("m4399single_id_tv_title_exchange"));
        titleView.setText(title);

        TextView messageView = (TextView) (responseView.findViewById(
                ResourceHelper.getId("m4399single_id_tv_message_instructions")));
        messageView.setText(message);

        responseDialog.setContentView(responseView);
        ViewGroup.LayoutParams layout = responseView.getLayoutParams();
        responseView.setLayoutParams(layout);

        Window window = responseDialog.getWindow();
        if (window != null) {
            // Bottom gravity together with the toast animation makes the result look like a toast.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_Toast);
        }
        responseDialog.show();
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the UI thread; after 2000 ms, DismissTask closes the result dialog.
        new Handler().postDelayed(new DismissTask(this), 2000L);
    }

    private void initInstructions() {
        if (mActivity != null) {
            // The back key and outside taps no longer close this dialog, which leaves the close
            // icon as the way out.
            setCancelable(false);
            String gb = ResourceHelper.getString("m4399single_label_game_box");
            String message = ResourceHelper.getString("m4399single_message_instructions");
            SpannableString sp = new SpannableString(message);
            GameBoxLinkSpan span = new GameBoxLinkSpan(this);
            // Only the label text inside the message becomes tappable; the message must contain
            // the label, because indexOf returns -1 otherwise and setSpan rejects a negative
            // start.
            sp.setSpan(span, message.indexOf(gb), message.indexOf(gb) + gb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv = (TextView) findViewById(ResourceHelper.
                    getId("m4399single_id_tv_message_instructions"));
            tv.setText(sp);
            // LinkMovementMethod is what routes taps on the text to the span's onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void initViews() {
        findViewById(ResourceHelper.getId("m4399single_id_iv_close")).setOnClickListener(this);
        codeInput = (EditText) findViewById(ResourceHelper.getId("m4399single_id_edt_input_code"));
        clearButton = (ImageView) findViewById(ResourceHelper.getId("m4399single_id_iv_clear"));
        exchangeButton = (TimedEnabledButton) findViewById(
                ResourceHelper.getId("m4399single_id_teb_exchange"));

        // Attached before this dialog's own watcher, so both watchers react to every edit of the
        // code field.
        CardNumberFormatWatcher.attach(codeInput);
        codeInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // The button stays off until the user types something and afterTextChanged turns it on.
        exchangeButton.setSuperEnabled(false);
    }
}
