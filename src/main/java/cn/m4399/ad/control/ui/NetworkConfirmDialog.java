package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.support.DeviceInfo;

/**
 * Asks the user before using the network: texts are {title, positive, negative}; the answer is
 * BUTTON_POSITIVE or BUTTON_NEGATIVE (also for back / outside).
 */
public class NetworkConfirmDialog {

    /**
     * Asks only off Wi-Fi; on Wi-Fi the answer is positive at once.
     */
    public static void showConfirm(Activity activity, int[] texts, DialogInterface.OnClickListener listener) {
        if (DeviceInfo.isWifiConnected()) {
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            confirm(activity, texts, listener);
        }
    }

    public static void confirm(Activity activity, int[] texts, final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.m4399ad_Dialog_Alert);
        dialog.setContentView(R.layout.m4399ad_dialog_network_confirm);
        ((TextView) dialog.findViewById(R.id.m4399ad_id_alert_title)).setText(texts[0]);
        TextView sure = (TextView) dialog.findViewById(R.id.m4399ad_id_alert_sure);
        TextView cancel = (TextView) dialog.findViewById(R.id.m4399ad_id_alert_cancel);
        sure.setText(texts[1]);
        cancel.setText(texts[2]);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        dialog.show();
    }
}
