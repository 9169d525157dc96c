/*
 * Instruction dialog with a title, a message and a close button that dismisses it; touching
 * outside does not close it.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 充值说明对话框
 */
public class FtnnInstructDialog extends Dialog {
    public FtnnInstructDialog(Context context) {
        super(context, ResourceHelper.getStyle("m4399DialogStyle"));
        setContentView(ResourceHelper.getLayout("m4399_rec_dialog_instruction"));
        setCanceledOnTouchOutside(false);
        bindCloseButton();
    }

    /**
     * 关闭按钮
     */
    private void bindCloseButton() {
        // The layout has to hold the close button, because the lookup result is used directly.
        Button btnClose = (Button) findViewById(ResourceHelper.getId("ins_close"));
        btnClose.setOnClickListener(new InstructDismissListener(this));
    }

    public void setMessage(String msg) {
        TextView tv = (TextView) findViewById(ResourceHelper.getId("instruction"));
        if (null != tv) {
            tv.setText(msg);
        }
    }

    /**
     * Overloads rather than overrides Dialog.setTitle: a String argument fills the layout's title
     * view instead of the window title.
     */
    public void setTitle(String msg) {
        TextView tv = (TextView) findViewById(ResourceHelper.getId("int_title"));
        if (null != tv) {
            tv.setText(msg);
        }
    }
}
