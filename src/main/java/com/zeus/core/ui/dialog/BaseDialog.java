/*
 * Base of the platform's dialogs: no title, a transparent window background so the layout draws
 * its own frame, and not cancelled by a touch outside or the back key (each ends through its own
 * buttons, which report the player's choice). The flag asks for a full-screen window
 * (status bar hidden), as the game runs full screen. Subclasses read the context and the screen
 * orientation through either pair of field names.
 */
package com.zeus.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {
    protected String TAG = getClass().getName();
    protected Context context;
    protected Context mContext;
    protected boolean landscape;
    protected boolean isLandscape;

    public BaseDialog(Context context, boolean fullScreen) {
        super(context);
        this.context = context;
        this.mContext = context;
        this.landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.isLandscape = landscape;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (fullScreen) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
