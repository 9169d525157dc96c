/*
 * The platform's exit confirmation (layout zeus_dialog_exit, looked up by name). "No", the close
 * icon, the back key and the end of the count-down return to the game; "yes" reports the exit to
 * analytics and ends the app once that event has been handed to the analytics plugins.
 */
package com.zeus.core.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zeus.analytics.event.AnalyticsManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

/**
 * 退出游戏确认框
 */
public class ExitDialog extends BaseDialog {
    /**
     * 倒计时秒数，结束后自动返回游戏
     */
    private static final int COUNT_DOWN_SECONDS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView countDownView;
    private int secondsLeft = COUNT_DOWN_SECONDS;

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                LogUtils.d(TAG, "[exit dialog] count down over, back to game");
                dismiss();
                return;
            }
            showCountDown();
            handler.postDelayed(this, 1000L);
        }
    };

    public ExitDialog(Context context) {
        super(context, false);
        setCancelable(true);
        View layout = LayoutInflater.from(context).inflate(id("zeus_dialog_exit", "layout"), null, false);
        setContentView(layout);
        countDownView = (TextView) layout.findViewById(id("zeus_dialog_exit_count_down", "id"));
        View.OnClickListener backToGame = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        layout.findViewById(id("zeus_dialog_exit_close", "id")).setOnClickListener(backToGame);
        layout.findViewById(id("zeus_dialog_exit_no", "id")).setOnClickListener(backToGame);
        layout.findViewById(id("zeus_dialog_exit_yes", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitGame();
            }
        });
    }

    private int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void showCountDown() {
        countDownView.setText(context.getString(id("zeus_exit_count_down", "string"), secondsLeft));
    }

    @Override
    protected void onStart() {
        super.onStart();
        secondsLeft = COUNT_DOWN_SECONDS;
        showCountDown();
        handler.postDelayed(countDownTask, 1000L);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(countDownTask);
        super.onStop();
    }

    /**
     * 上报退出事件；统计任务按顺序执行，退出事件交出之后再退出应用
     */
    private static void exitGame() {
        LogUtils.d("com.zeus.core.ui.dialog.ExitDialog", "[exit game]");
        AnalyticsManager.getInstance().trackExit();
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.exitApp();
                    }
                });
            }
        });
    }
}
