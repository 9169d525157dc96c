/*
 * Shows a non-cancelable progress dialog with an optional message. The message is kept in a field
 * because the text view exists only after onCreate inflates the layout; setMessage writes the
 * field and, once the view exists, the view too, and onCreate copies the stored text in.
 * showProgress builds and shows the dialog and returns it for the caller to dismiss.
 */
package cn.m4399.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * General progress dialog with a message.
 */
public class ProgressDialog extends Dialog {
    private ProgressBar mProgress;
    private TextView messageView;
    private CharSequence message;

    public ProgressDialog(Context context) {
        super(context, ResourceHelper.getStyle("m4399RecProgressDialogStyle"));
    }

    public ProgressDialog(Context context, CharSequence message) {
        super(context, ResourceHelper.getStyle("m4399RecProgressDialogStyle"));
        this.message = message;
        // Runs before onCreate, so messageView is still null and only the field is set.
        setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getLayout("m4399_progress_dialog"), null);

        mProgress = (ProgressBar) view.findViewById(ResourceHelper.getId("pgd_progress"));
        messageView = (TextView) view.findViewById(ResourceHelper.getId("pgd_message"));
        setContentView(view);

        // Set here as well as in showProgress, so dialogs from either constructor also cannot be
        // cancelled.
        setCancelable(false);
        if (message != null) {
            setMessage(message);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Set the message text of the dialog.
     *
     * @param message The message to display in the dialog.
     */
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        this.message = message;
    }

    public static ProgressDialog showProgress(Context context, CharSequence message) {
        ProgressDialog pgd = new ProgressDialog(context);
        pgd.setMessage(message);
        pgd.setCancelable(false);
        pgd.show();
        return pgd;
    }
}
