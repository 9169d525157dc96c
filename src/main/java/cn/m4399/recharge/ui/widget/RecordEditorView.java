/*
 * Two-button view, paste and cancel, shown inside the order row's long-press dialog. The owner
 * passes an EditorCallback to setEditor, which wraps it in click listeners for both buttons.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.m4399.recharge.toolkit.ResourceHelper;

public class RecordEditorView extends LinearLayout {

    public RecordEditorView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceHelper.getLayout("m4399_rec_sec_record_editor"), this);
    }

    public interface EditorCallback {
        void onPaste();

        void onCancel();
    }

    public void setEditor(EditorCallback editor) {
        Button b = (Button) findViewById(ResourceHelper.getId("btn_paste"));
        // A null callback or a missing button leaves that button without a new listener, so
        // setEditor(null) changes nothing.
        if (b != null && editor != null) {
            b.setOnClickListener(new PasteClickListener(this, editor));
        }

        b = (Button) findViewById(ResourceHelper.getId("btn_cancel"));
        if (b != null && editor != null) {
            b.setOnClickListener(new CancelClickListener(this, editor));
        }

    }
}
