/*
 * Hosts the payment pages as support fragments in one container view and tracks the shown page by
 * an integer id in mId. Pages switch through showFragment, whose flag bits decide whether the back
 * stack is cleared, the move animates and the left page is pushed; idHistory mirrors pushed ids so
 * back presses can restore mId. Replacements asked for after onSaveInstanceState wait in
 * pendingFragments until onResumeFragments. On finish, under some preference conditions, a dialog
 * offers to redo payment before the result goes to the SDK callback.
 */
package cn.m4399.recharge.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.core.PayPreferences;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.RechargeSdk;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.fragmentfactory.FragmentFactories;
import cn.m4399.recharge.model.FragmentTab;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.InquiryFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.MainFragment;
import cn.m4399.recharge.ui.widget.FtnnSmsDialog;

import java.util.Stack;

/**
 * 支付平台 activity，对 fragment 的容器
 */
public class RechargeActivity extends FragmentActivity implements BaseFragment.FragChangedListener {

    // 当前页面 id
    private int mId;

    // 显示于当前主界面
    private final int contentViewId = ResourceHelper.getId("frag_content");

    // 记录跳转前页面的 id 值，用于回退
    private Stack<Integer> idHistory;

    // fragment 栈管理
    private boolean stateSaved;
    /**
     * Filled while stateSaved is true or after a show throws; each resume replays only the top
     * entry.
     */
    private Stack<FragmentTab> pendingFragments;

    /**
     * Id 67 is the main page itself, so only other ids get a second page, pushed with 0x06 so back
     * returns to main.
     */
    private void showInitialFragment(int initPageId) {

        // 首次初始化总是先初始化主 fragment
        showMainFragment();

        // 展示主界面后，再根据需要进入对应充值界面
        if (initPageId != 67) {
            showFragmentById(initPageId, 0x06);
        }
    }

    // 显示指定 id 的页面
    private void showFragmentById(int pageId, int animFlag) {
        showFragment(FragmentFactories.create(pageId), pageId, animFlag);
    }

    /**
     * Replaces the container with no back stack entry and resets mId to 67, the id the other
     * methods treat as the main page.
     */
    private void showMainFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MainFragment mainFragment = new MainFragment();
        fragmentTransaction.replace(contentViewId, mainFragment);
        fragmentTransaction.commit();
        mId = 67;
    }

    /**
     * Reports only when PayPreferences.isEnabled() is false: the callback gets a failed finish
     * with code 6001 and its message, then a no-delivery notice, both with the current order.
     */
    final void deliverPayResult() {
        if (!PayPreferences.isEnabled()) {
            String message = PayResult.messageOf(6001);
            RechargeSdk.getCallback().onRechargeFinished(
                    false, 6001, message, Order2.getOrder().toRechargeOrder());

            RechargeSdk.getCallback().notifyDeliverGoods(
                    false, Order2.getOrder().toRechargeOrder());
        }
    }

    // 清除所有回退栈
    private void clearBackStack() {
        // idHistory is emptied with the fragment back stack so the two stay paired.
        idHistory.clear();
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public final int getCurrentPage() {
        return mId;
    }

    @Override
    public void onPageRequested(int pageCode) {
        mId = pageCode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Rect rect = new Rect();
        getWindow().getDecorView().getHitRect(rect);
        // consume touches outside the window
        return !rect.contains((int) ev.getX(), (int) ev.getY()) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageDetached(int pageCode) {
        // A request for the page already shown is ignored, so it is not pushed over itself.
        if (pageCode == mId) {
            return;
        }
        showFragmentById(pageCode, 0x06);// 加入回退栈并显示动画
    }

    /**
     * When the prompt conditions hold and a type fragment exists for the current network type, the
     * repay dialog is shown and the method returns without finishing; its buttons then restart
     * payment or call finishWithoutPrompt. Otherwise the result is delivered and the activity
     * ends.
     */
    @Override
    public void finish() {

        // 特殊情况下才检测是否补单
        if (PayPreferences.isFirstLaunch()
                && !PayCodes.firstCodeSet.contains(mId)
                && mId != PayCodes.lastCode
                && !PayPreferences.isEnabled()) {

            int curtType = RechargeManager.getNetworkType();
            // A network type of -1 skips the prompt and falls through to a normal finish.
            if (curtType != -1) {
                TypeFragment fragment = FragmentFactories.create(curtType);
                if (fragment != null) {
                    // dialog仅用于显示询问是否需要重新充值
                    final FtnnSmsDialog dialog = new FtnnSmsDialog(RechargeActivity.this);
                    dialog.setCancelListener(new ExitClickListener(this, dialog));
                    dialog.setPayListener(new ConfirmClickListener(this, fragment, curtType, dialog));
                    dialog.show();

                    PayPreferences.incrementLaunchCount();
                    return;
                }
            }
        }
        deliverPayResult();
        super.finish();
    }

    // 跳过补单询问直接结束
    void finishWithoutPrompt() {
        super.finish();
    }

    @Override
    public void onBackPressed() {

        Fragment curtFragment = getSupportFragmentManager().findFragmentById(contentViewId);
        if (curtFragment instanceof InquiryFragment) {
            // Disable quick return when the inquiry fragment is active.
            return;
        }
        // super.onBackPressed pops the fragment back stack, or, with nothing stacked, ends through
        // the finish override; the matching id from idHistory then becomes mId again.
        super.onBackPressed();
        if (!idHistory.isEmpty()) {
            mId = idHistory.pop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Lock activity's orientation
        this.setRequestedOrientation(RechargeSettings.getSettings().getOrientation());

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Both stacks must exist before showInitialFragment, since showFragment pushes onto
        // idHistory.
        idHistory = new Stack<>();
        pendingFragments = new Stack<>();
        this.setContentView(ResourceHelper.getLayout("m4399_rec_page_pay_activity"));
        // With no dId extra, the default 67 leaves only the main page shown.
        showInitialFragment(this.getIntent().getIntExtra("dId", 67));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Transactions can run again here; pop replays only the newest deferred page, and older
        // ones stay queued.
        stateSaved = false;

        if (!pendingFragments.isEmpty()) {
            FragmentTab fragmentTab = pendingFragments.pop();
            if (fragmentTab != null) {
                onFragmentReplaced(fragmentTab.getFragment(), fragmentTab.getId());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From now on onFragmentReplaced queues pages instead of committing them.
        stateSaved = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A down touch that no view consumed hides the soft keyboard of the focused view's window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFragmentReplaced(BaseFragment fragment, int pageCode) {

        Logger.debug("pushResFragment: " + stateSaved);
        // Flag 0x01 clears the back stack without animation or a push. A saved state or a thrown
        // exception sends the page to pendingFragments instead.
        if (!stateSaved) {
            try {
                showFragment(fragment, pageCode, 0x01);
            } catch (Exception ex) {
                pendingFragments.add(new FragmentTab(fragment, pageCode));
            }

        } else {
            pendingFragments.add(new FragmentTab(fragment, pageCode));
        }
    }

    void showResetFragment(TypeFragment fragment, int pageCode) {
        // Off the main page, the stack is reset and main shown again, so the reset page is pushed
        // over main: from page 5, idHistory then holds 67 and back returns to main, not 5.
        if (mId != 67) {
            clearBackStack();
            showMainFragment();
        }
        showFragment(fragment, pageCode, 0x06);
    }

    /**
     * Example: 0x06 (0x02|0x04) animates and pushes, while 0x01 only clears; the clear runs before
     * the new transaction begins.
     */
    private void showFragment(Fragment goToFragment, int pageCode, int animFlag) {

        if (goToFragment == null | isFinishing()) {
            return;
        }

        // 按需清空回退栈
        if (shouldClearBackStack(animFlag)) {
            clearBackStack();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (shouldAnimate(animFlag)) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        fragmentTransaction.replace(contentViewId, goToFragment);

        if (shouldAddToBackStack(animFlag)) {
            // The current mId is pushed before it is overwritten below, so the entry name and
            // idHistory both hold the page being left.
            fragmentTransaction.addToBackStack(String.valueOf(mId));
            idHistory.add(mId);
        }

        // Commits even after state is saved, so showFragment itself never defers.
        fragmentTransaction.commitAllowingStateLoss();
        mId = pageCode;
    }

    // 默认加入回退栈并显示动画
    @Override
    public void onFragmentSwitched(BaseFragment theNextFragment, int pageCode) {
        showFragment(theNextFragment, pageCode, 0x06);
    }

    // 按需增加动画
    @Override
    public void onFragmentSwitchedAt(BaseFragment theNextFragment, int pageCode, int animFlag) {

        showFragment(theNextFragment, pageCode, animFlag);
    }

    /*
     * animFlag 位标志：0x01 清空回退栈，0x02 加入回退栈，0x04 显示动画
     */
    private boolean shouldClearBackStack(int animFlag) {
        return (animFlag & 0x01) == 0x01;
    }

    private boolean shouldAnimate(int animFlag) {
        return (animFlag & 0x04) == 0x04;
    }

    private boolean shouldAddToBackStack(int animFlag) {
        return (animFlag & 0x02) == 0x02;
    }
}
