/*
 * Error dialog showing a status code and a reason. It has one close button on the left that
 * dismisses the dialog.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;

import cn.m4399.recharge.toolkit.ResourceHelper;

public class DialogErrorMsg extends DialogCommon {

    public DialogErrorMsg(Context context, int statusCode, String reason) {
        super(context);
        // Passing only a left listener puts the single close button on the left side.
        setupDialogWithListeners(buildErrorParams(statusCode, reason), null,
                new ErrorDialogDismissListener(this));
    }

    private DialogParams buildErrorParams(int statusCode, String reason) {
        DialogParams params = new DialogParams();
        params.title = getString("m4399_ope_check_error");
        params.buttonTexts = new String[]{getString("m4399_ope_close")};
        // Both resource strings are format patterns, filled with the code and the reason and
        // joined on separate lines.
        params.message = String.format(getString("m4399_ope_result_code"), statusCode) + "\n" +
                String.format(getString("m4399_ope_result_msg"), reason);
        return params;
    }

    private String getString(String name) {
        return ResourceHelper.getString(name);
    }

}
