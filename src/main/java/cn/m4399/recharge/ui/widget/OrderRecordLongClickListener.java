/*
 * Long-press handler for an order row. It builds a cancelable dialog around a new RecordEditorView
 * and wires the view's buttons to a ClipboardEditorCallback for this row.
 */
package cn.m4399.recharge.ui.widget;

import android.view.View;

import cn.m4399.common.BaseDialog;
import cn.m4399.recharge.toolkit.ResourceHelper;

class OrderRecordLongClickListener implements View.OnLongClickListener{
    final OrderRecordRow row;

    OrderRecordLongClickListener(OrderRecordRow row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        RecordEditorView content = new RecordEditorView(row.getContext());
        BaseDialog dialog = new BaseDialog.Builder(row.getContext())
                .setTheme(ResourceHelper.getStyle("m4399WhiteDialogStyle"))
                .setContentView(content)
                .setCancelable(true)
                .build();
        // The callback needs the built dialog so it can dismiss it, so wiring happens after build
        // and before show.
        content.setEditor(new ClipboardEditorCallback(this, dialog));
        dialog.show();

        // False reports the long click as not consumed.
        return false;
    }
}
