/*
 * Click handler that RecordEditorView puts on its paste button; each click is forwarded to the
 * callback's onPaste, which does the actual work.
 */
package cn.m4399.recharge.ui.widget;

import android.view.View;

class PasteClickListener implements View.OnClickListener {
    final RecordEditorView editor;
    final RecordEditorView.EditorCallback listener;

    PasteClickListener(RecordEditorView editor, RecordEditorView.EditorCallback listener) {
        this.editor = editor;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPaste();
    }
}
