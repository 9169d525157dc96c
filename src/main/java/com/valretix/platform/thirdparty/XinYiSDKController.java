/*
 * Keeps one process-wide holder of a Context and initializes the third-party SDK with it on the
 * first init call, so both adapters can call init on every preload. getInstance uses
 * double-checked locking, and only the first caller's context is stored; contexts passed later are
 * ignored.
 */
package com.valretix.platform.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;

import com.xy.sdk.SDK;

public class XinYiSDKController {
    @SuppressLint("StaticFieldLeak")
    private static XinYiSDKController mController;
    private Context mContext;
    private static boolean sInit = false;


    private XinYiSDKController(Context context) {
        mContext = context;
    }

    public static XinYiSDKController getInstance(Context context) {
        if (mController == null) {
            synchronized (XinYiSDKController.class) {
                if (mController == null) {
                    mController = new XinYiSDKController(context);
                }
            }
        }
        return mController;
    }

    public void init() {
        if (!sInit) {
            synchronized (this) {
                sInit = true;
                SDK.init(mContext);
            }
        }
    }
}
