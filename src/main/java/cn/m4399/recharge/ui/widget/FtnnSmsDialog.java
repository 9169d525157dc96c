/*
 * Dialog that warns about SMS billing, with cancel and pay buttons. The caller supplies both click
 * handlers, and any button the layout lacks is silently skipped.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 短信计费提示对话框
 */
public class FtnnSmsDialog extends Dialog {
    public FtnnSmsDialog(Context context) {
        super(context, ResourceHelper.getStyle("m4399DialogStyle"));
        setContentView(ResourceHelper.getLayout("m4399_rec_dialog_duanxin_hint"));
    }

    /**
     * Calling it again replaces the earlier handler, because a view holds only one click listener.
     */
    public void setCancelListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(ResourceHelper.getId("sms_hint_cancel"));
        if (null != btn) {
            btn.setOnClickListener(l);
        }
    }

    public void setPayListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(ResourceHelper.getId("sms_hint_pay"));
        if (null != btn) {
            btn.setOnClickListener(l);
        }
    }
}
