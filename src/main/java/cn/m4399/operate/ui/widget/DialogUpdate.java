/*
 * Upgrade prompt that shows the version, update notes, release date and download size. 'Later'
 * sits on the left, and 'update now' or 'install now' on the right. showUpgrade must run before
 * showForced or showOptional, since it builds the layout those methods show. For a compulsory
 * upgrade each back press shows a hint and schedules ExitOnBackTask two seconds later; a second
 * press inside that window ends the process.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.model.GameUpgradeInfo;
import cn.m4399.recharge.toolkit.ResourceHelper;

import java.util.Locale;

public class DialogUpdate extends DialogCommon {
    private GameUpgradeInfo upgradeInfo;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented per back press on a compulsory upgrade and compared by ExitOnBackTask with its
     * own run count.
     */
    int backPressCount = 0;
    private Runnable exitTask = new ExitOnBackTask(this);

    public DialogUpdate(Context context) {
        super(context);

        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置升级信息并生成dialog，必须先调用此方法才能调用show()方法
     */
    private void setupUpgrade(GameUpgradeInfo ui) {
        upgradeInfo = ui;

        DialogParams params = new DialogParams();
        // A local APK switches both the title and the right button text to the install variants.
        boolean haveLocalAPK = ui.haveLocalApk();
        String nowName = haveLocalAPK ? "m4399_ope_install_now" :
                "m4399_ope_update_now";
        String titleName = haveLocalAPK ? "m4399_ope_dialog_install_title" :
                "m4399_ope_dialog_update_title";

        String title = ResourceHelper.getString(titleName);
        params.title = String.format(title, ui.getVersion());
        params.message = ui.getUpdateMsg();

        String nowStr = ResourceHelper.getString(nowName);
        String laterStr = ResourceHelper.getString("m4399_ope_action_next_time");
        // Two texts make setupButtons show both buttons: later on the left, now on the right.
        params.buttonTexts = new String[]{laterStr, nowStr};

        setupDialog(params);

        LinearLayout container = (LinearLayout) contentView.findViewById(ResourceHelper.getId(
                "dialog_content"));
        int layout = ResourceHelper.getLayout("m4399_ope_dialog_update_content");
        View contentView2 = LayoutInflater.from(mContext).inflate(layout, null);
        container.addView(contentView2);

        fillContent(contentView2, ui);
    }

    public void showForced() {
        // Hides the later button and blocks cancelling, so back presses and outside touches cannot
        // dismiss the dialog.
        leftButton.setVisibility(View.GONE);
        setCancelable(false);
        super.show();
    }

    public void showOptional() {
        leftButton.setVisibility(View.VISIBLE);
        super.show();
    }

    public void showUpgrade(GameUpgradeInfo ui) {
        setupUpgrade(ui);
    }

    @Override
    public void onBackPressed() {
        // Trace: a press at 0s sets the count to 1, and the task run at 2s also counts 1, so
        // nothing happens. A second press at 1s raises the count to 2, while the run at 2s counts
        // 1, so the process exits.
        if (upgradeInfo != null && upgradeInfo.isCompel()) {
            Toast.makeText(mContext,
                    ResourceHelper.getString("m4399_ope_update_force_hint"),
                    Toast.LENGTH_SHORT).show();
            backPressCount++;
            mHandler.postDelayed(exitTask, 2000);
        }
        // Dialog.onBackPressed cancels only a cancelable dialog, so after showForced the dialog
        // stays open.
        super.onBackPressed();
    }

    private void fillContent(View contentView2, GameUpgradeInfo ui) {
        TextView tv_date = (TextView) contentView2.findViewById(ResourceHelper.getId("m4399_ope_dialog_update_time"));
        TextView tv_size = (TextView) contentView2.findViewById(ResourceHelper.getId("dialog_content_size"));
        TextView tv_size_original = (TextView) contentView2.findViewById(ResourceHelper.getId(
                "dialog_content_size_original"));

        String formatString = ResourceHelper.getString("m4399_ope_dialog_update_time");
        tv_date.setText(String.format(formatString, ui.getDate()));

        boolean patchData = ui.isPatchPrimary();
        String size = patchData ? ui.getPatchSize() : ui.getGameSize();
        // The main size is the patch size when a patch is primary, otherwise the full game size;
        // both are megabyte strings.
        float gameSize = Float.valueOf(size);

        if (patchData) {
            float gSize = Float.valueOf(ui.getGameSize());

            String str = String.format(Locale.getDefault(), "(%.1fM)", gSize);
            SpannableString sp = new SpannableString(str);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // The span covers everything between the brackets, e.g. '(12.3M)' has length 7, so
            // characters 1 to 6 ('12.3M') are struck through.
            sp.setSpan(strikethroughSpan, 1, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_size_original.setText(sp);
        }

        String sizeFormat;
        // With a local APK already present, the size text gets a 'download complete' suffix.
        if (ui.haveLocalApk()) {
            sizeFormat = "%.1fM(下载完成)";
        } else {
            sizeFormat = "%.1fM";
        }
        tv_size.setText(String.format(Locale.getDefault(), sizeFormat, gameSize));
    }
}
