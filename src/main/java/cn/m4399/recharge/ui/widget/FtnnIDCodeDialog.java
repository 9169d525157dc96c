/*
 * Verification-code dialog: it shows a code image, takes the code the user types, and offers
 * refresh, OK and cancel buttons. The constructor sets the layout, stops outside touches from
 * dismissing it, wires cancel to close the dialog and keeps the input field. The caller supplies
 * the image and the refresh and OK handlers.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 身份鉴定对话框
 */
public class FtnnIDCodeDialog extends Dialog {
    /**
     * Looked up once in the constructor; clearCode and getCode use it directly, so the layout has
     * to contain the input field.
     */
    private EditText codeInput;

    public FtnnIDCodeDialog(Context context) {
        super(context, ResourceHelper.getStyle("m4399DialogStyle"));
        setContentView(ResourceHelper.getLayout("m4399_rec_dialog_id_verifiy"));
        setCanceledOnTouchOutside(false);
        initCancelButton();
        codeInput = (EditText) findViewById(ResourceHelper.getId("id_edittext"));
    }

    /**
     * 关闭此界面
     */
    private void initCancelButton() {
        Button btn = (Button) findViewById(ResourceHelper.getId("id_cancel"));
        if (null != btn) {
            btn.setOnClickListener(new IdCodeDismissListener(this));
        }
    }

    public void clearCode() {
        codeInput.setText("");
    }

    public String getCode() {
        return codeInput.getText().toString();
    }

    /**
     * A null bitmap or a missing image view leaves the current image as it is.
     */
    public void setCodeImage(Bitmap bitmap) {
        ImageView iv = (ImageView) findViewById(ResourceHelper.getId("id_code"));
        if (null != bitmap && null != iv) {
            iv.setImageBitmap(bitmap);
        }
    }

    public void setRefreshListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(ResourceHelper.getId("id_refresh"));
        if (null != btn) {
            btn.setOnClickListener(l);
        }
    }

    public void setOkListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(ResourceHelper.getId("id_ok"));
        if (null != btn) {
            btn.setOnClickListener(l);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setMessageVisibility(int visibility) {
        TextView tv = (TextView) findViewById(ResourceHelper.getId("id_message"));
        if (null != tv) {
            tv.setVisibility(visibility);
        }
    }
}
