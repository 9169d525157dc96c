/*
 * A styled dialog with cancel and continue buttons whose click listeners are provided by the
 * caller.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.m4399.recharge.toolkit.ResourceHelper;

public class InquiryAlertDialog extends Dialog
{
    private View.OnClickListener cancelListener;
    private View.OnClickListener continueListener;

    /**
     * Package-private, so only classes in this package create it, with the dialog style taken from
     * resources.
     */
    InquiryAlertDialog(Context context)
    {
        super(context, ResourceHelper.getStyle("m4399InquiryAlertDialogStyle"));
    }

    /**
     * Both setters must be called before the dialog is first shown, because onCreate reads the
     * listeners only once.
     */
    public void setCancelListener(View.OnClickListener listener)
    {
        cancelListener = listener;
    }

    public void setContinueListener(View.OnClickListener listener)
    {
        continueListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayout("m4399_rec_dialog_inquiry_alert"));

        // A null listener leaves that button without a click handler.
        if (cancelListener != null)
            findViewById(ResourceHelper.getId("m4399_id_inquiry_btn_cancel")).setOnClickListener(cancelListener);

        if (continueListener != null)
            findViewById(ResourceHelper.getId("m4399_id_inquiry_btn_continue")).setOnClickListener(continueListener);

    }
}
