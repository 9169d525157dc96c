/*
 * Base dialog that inflates a shared layout with a title, a message and up to two buttons, filled
 * from a DialogParams. setupDialog or setupDialogWithListeners must run before show(). Each
 * inflates a fresh layout, binds title and message, then places buttons according to how many
 * button texts there are. The button click handlers read the left and right listener fields only
 * when clicked, so listeners may be swapped after setup. Subclasses add their own content into the
 * inflated layout after setup.
 */
package cn.m4399.operate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

public class DialogCommon extends Dialog {
    protected OnRightClickListener rightListener;
    protected OnLeftClickListener leftListener;

    protected Context mContext;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView messageView;
    protected TextView titleView;
    protected ImageView logoView;
    private LinearLayout titleContainer;
    protected View contentView;

    /**
     * Set by the setup methods before bindViews and setupButtons, which both read it.
     */
    protected DialogParams dialogParams;

    public static class DialogParams {
        // 对话框标题
        public String title;
        // 对话框信息
        public String message;
        // 按钮的标题
        public String[] buttonTexts;
        // 是否强制更新
        public boolean compel = true;
    }

    public DialogCommon(Context context) {
        // The window feature is requested here, before any content is set, because Android
        // requires feature requests ahead of setContentView.
        super(context, ResourceHelper.getStyle("m4399DialogStyle"));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = context;
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    private void bindViews() {
        // Title and logo views are looked up inside the title container rather than the whole
        // layout.
        titleContainer = (LinearLayout) contentView.findViewById(ResourceHelper.getId("dialog_title_container"));
        messageView = (TextView) contentView.findViewById(ResourceHelper.getId("tv_dialog_msg"));
        titleView = (TextView) titleContainer.findViewById(ResourceHelper.getId("tv_dialog_title"));
        logoView = (ImageView) titleContainer.findViewById(ResourceHelper.getId("iv_dialog_title_logo"));

        messageView.setText(dialogParams.message);
        titleView.setText(dialogParams.title);
        // The logo is always hidden by this class.
        logoView.setVisibility(View.GONE);
    }

    private void bindLeftListener() {
        leftButton.setOnClickListener(new LeftButtonListener(this));
    }

    private void bindRightListener() {
        rightButton.setOnClickListener(new RightButtonListener(this));
    }

    /**
     * Ignores layout ids, so outside callers cannot replace the common layout; init goes through
     * super.setContentView instead.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    private void init() {
        // Each call inflates a new view tree and makes it the content, so running a setup method
        // again discards earlier buttons and any added content.
        contentView = LayoutInflater.from(mContext).inflate(
                ResourceHelper.getLayout("m4399_ope_dialog_common"), null);
        super.setContentView(contentView);
    }

    protected void setupButtons() {
        int len = dialogParams.buttonTexts.length;

        leftButton = (Button) contentView.findViewById(ResourceHelper.getId("btn_dialog_left"));
        rightButton = (Button) contentView.findViewById(ResourceHelper.getId("btn_dialog_right"));

        switch (len) {
            case 0:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
            case 1:
                // 使用唯一设置的监听器来决定按钮的位置
                if (leftListener != null) {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setText(dialogParams.buttonTexts[0]);
                    bindLeftListener();
                } else if (rightListener != null) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(dialogParams.buttonTexts[0]);
                    bindRightListener();
                }
                break;
            case 2:
                // With two texts both buttons are shown: the left gets texts[0] and the right gets
                // texts[1].
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(dialogParams.buttonTexts[0]);
                rightButton.setText(dialogParams.buttonTexts[1]);
                // Both handlers are bound here; each listener field is read only at click time.
                bindRightListener();
                bindLeftListener();
            default:
        }
    }

    /**
     * 根据参数和监听器生成新的对话框，需要重新调用show()方法来显示对话框
     *
     * @see DialogParams
     */
    public void setupDialog(DialogParams params) {
        dialogParams = params;

        init();
        bindViews();
        setupButtons();
    }

    public void setupDialogWithListeners(DialogParams params, OnRightClickListener rightListener,
                                         OnLeftClickListener leftListener) {
        // Listeners are stored before init and setupButtons because setupButtons uses them to
        // place a single button.
        dialogParams = params;

        this.rightListener = rightListener;
        this.leftListener = leftListener;

        init();
        bindViews();
        setupButtons();
    }

    public void setRightListener(OnRightClickListener listener) {
        this.rightListener = listener;
    }

    public void setLeftListener(OnLeftClickListener listener) {
        this.leftListener = listener;
    }
}
