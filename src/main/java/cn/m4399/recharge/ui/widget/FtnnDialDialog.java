/*
 * Dialog that asks whether to place a phone call, using the shared dialog style and layout.
 * Callers set the number shown and the handlers of its two buttons after construction. Each setter
 * looks up its view by resource name and silently does nothing if the layout lacks that view.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 拨打电话提示对话框
 */
public class FtnnDialDialog extends Dialog {

    public FtnnDialDialog(Context context) {
        super(context, ResourceHelper.getStyle("m4399DialogStyle"));
        setContentView(ResourceHelper.getLayout("m4399_rec_dialog_ask_phone"));
    }

    public void setNotNowListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(ResourceHelper.getId("not_now"));
        if (null != btn) {
            btn.setOnClickListener(l);
        }
    }

    public void setCallNowListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(ResourceHelper.getId("call_now"));
        if (null != btn) {
            btn.setOnClickListener(l);
        }
    }

    /**
     * The number is shown exactly as given.
     */
    public void setTelNumber(String number) {
        TextView tv = (TextView) findViewById(ResourceHelper.getId("tel_number"));
        if (null != tv) {
            tv.setText(number);
        }
    }
}
