/*
 * Left-button listener for the error dialog that dismisses it when the close button is clicked.
 */
package cn.m4399.operate.ui.widget;

class ErrorDialogDismissListener implements DialogCommon.OnLeftClickListener {
    private final DialogErrorMsg dialog;

    ErrorDialogDismissListener(DialogErrorMsg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }
}
