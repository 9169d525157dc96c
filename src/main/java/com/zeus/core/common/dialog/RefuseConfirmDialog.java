/*
 * Asks the player to confirm refusing the privacy policy: refusing ends the game, "back" returns
 * to the policy dialog. Built in code: a message and two buttons (ids zeus_refuse_confirm_back,
 * zeus_refuse_confirm_refuse).
 */
package com.zeus.core.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ui.dialog.BaseDialog;

/**
 * 拒绝隐私政策确认框
 */
public class RefuseConfirmDialog extends BaseDialog {
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        /**
         * 确认拒绝
         */
        void onConfirm();
    }

    public RefuseConfirmDialog(Context context) {
        super(context, false);
        setCancelable(false);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        message.setText("您需要同意《用户协议》和《隐私政策》才能继续游戏。若不同意，将退出游戏。");
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button back = new Button(context);
        back.setId(context.getResources().getIdentifier("zeus_refuse_confirm_back", "id", context.getPackageName()));
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button refuse = new Button(context);
        refuse.setId(context.getResources().getIdentifier("zeus_refuse_confirm_refuse", "id", context.getPackageName()));
        refuse.setText("不同意并退出");
        refuse.setTextColor(Color.RED);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        buttons.addView(back);
        buttons.addView(refuse);
        root.addView(buttons);
        setContentView(root);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
