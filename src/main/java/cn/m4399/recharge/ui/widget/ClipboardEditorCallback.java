/*
 * Editor callback for an order row's long-press dialog. Paste copies the row's order number
 * (getPorder) to the system clipboard, closes the dialog and shows a short confirmation toast.
 * Cancel only closes the dialog.
 */
package cn.m4399.recharge.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import cn.m4399.common.BaseDialog;
import cn.m4399.recharge.toolkit.ResourceHelper;

class ClipboardEditorCallback implements RecordEditorView.EditorCallback {
    final OrderRecordLongClickListener outer;
    final BaseDialog dialog;

    ClipboardEditorCallback(OrderRecordLongClickListener outer, BaseDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onPaste() {
        ClipboardManager clipboard = (ClipboardManager) outer.row.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // If no clipboard service is returned, nothing is copied and the dialog stays open.
        if (clipboard != null) {

            // SDK_INT >= 11
            if (Build.VERSION.SDK_INT >= 11) {
                // API 11 and up store a ClipData with a localized label; older versions fall back
                // to the plain setText call.
                clipboard.setPrimaryClip(ClipData.newPlainText(
                        ResourceHelper.getString("m4399_rec_record_editor_paste_label"),
                        outer.row.order.getPorder()));
            } else {
                clipboard.setText(outer.row.order.getPorder());
            }

            dialog.dismiss();

            Toast.makeText(outer.row.getContext(),
                    ResourceHelper.getString("m4399_rec_record_editor_operation_result"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
