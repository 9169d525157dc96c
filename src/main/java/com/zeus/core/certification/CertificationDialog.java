/*
 * Builds the real-name entry dialog by inflating a layout found by resource name, highlighting a
 * keyword in the prompt text, attaching input filters to the name and ID fields and wiring the
 * close and confirm buttons. Those helper classes share this dialog's package-private fields: they
 * read the two EditTexts, set certified, clear sensitiveWordFilter and report through listener.
 * nameField and idField are assigned only in onCreate, so the helpers work only after the dialog
 * has been created. Whenever content changes, the window is resized to a fixed 19:17
 * width-to-height ratio.
 */
package com.zeus.core.certification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.SensitiveWordUtils;

public class CertificationDialog extends BaseDialog {

    static final String TAG = "com.zeus.core.g.h";
    /**
     * Receives the final outcome; it may be null, and every helper checks it before calling.
     */
    CertificationListener listener;
    /**
     * While null, the name filter skips the sensitive-word check; the helpers set it to null after
     * each dismiss.
     */
    SensitiveWordUtils sensitiveWordFilter;
    EditText nameField;
    EditText idField;
    /**
     * Set by the confirm button once the ID number yields a valid age; the close button reports
     * failure only while this is still false.
     */
    boolean certified;

    public CertificationDialog(Context context) {
        this(context, false);
    }

    public CertificationDialog(Context context, boolean fullScreen) {
        super(context, fullScreen);
    }

    public interface CertificationListener {
        /**
         * 校验成功时回调
         */
        void onCertificationSuccess(int playerAge);

        /**
         * 校验失败时回调
         */
        void onCertificationFailed();
    }

    public CertificationDialog setCertificationListener(CertificationListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Landscape takes 85% of the screen height and sets width to height*19/17, e.g. 1080 px tall
     * gives 918 by 1026. Portrait takes 95% of the screen width and sets height to width*17/19,
     * e.g. 1080 px wide gives 1026 by 918.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (landscape) {
                double height = context.getResources().getDisplayMetrics().heightPixels * 0.85;
                params.height = (int) height;
                params.width = (int) (params.height * 19 / 17);
            } else {
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                params.height = params.width * 17 / 19;
            }
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by name in the host app's package at run time, so
        // these exact resource names must exist there.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("zeus_dialog_certification", "layout", context.getPackageName()), null, false);
        setContentView(root);

        TextView contentView = root.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_content", "id", context.getPackageName()));
        String content = context.getResources().getString(context.getResources().getIdentifier("zeus_certification_content", "string", context.getPackageName()));
        String keyword = context.getResources().getString(context.getResources().getIdentifier("zeus_certification_content_accent", "string", context.getPackageName()));
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Only the first occurrence of the keyword gets the accent colour.
        int start = content.indexOf(keyword);
        // If the keyword is missing, no colour is applied and the content view keeps its layout
        // text.
        if (start >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FC9336"));
            builder.setSpan(colorSpan, start, start + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
        }

        nameField = root.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_name", "id", context.getPackageName()));
        // setFilters replaces the whole filter array, so any filters declared on the field in the
        // layout are dropped and only this one applies.
        InputFilter filter = new NameInputFilter(this);
        nameField.setFilters(new InputFilter[]{
                filter
        });
        nameField.addTextChangedListener(new NameTextWatcher(this));

        idField = root.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_id", "id", context.getPackageName()));
        // Same replacement for the ID field: IdCardInputFilter is its only filter.
        filter = new IdCardInputFilter(this);
        idField.setFilters(new InputFilter[]{
                filter
        });

        ImageView closeButton = root.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_close", "id", context.getPackageName()));
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The confirm listener reads nameField and idField on click, which is why both are
        // assigned above before this wiring.
        root.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_enter", "id", context.getPackageName())).setOnClickListener(new ConfirmClickListener(this));

    }
}
