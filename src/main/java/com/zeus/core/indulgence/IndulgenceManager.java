/*
 * Enforces daily play-time and payment limits for players based on real-name certification status
 * and age. getCertificationStatus turns the SDK's certified flag and stored player age into a
 * status code. canPay and the public getters then apply that code and the first matching age rule.
 * Limits start as static defaults, and parseAgeRules and parseTimeConfig overwrite them from JSON
 * config. Spent money and played time are read from ZeusCache under keys built from the current
 * date and the saved ID card number. start launches a one-minute play timer; the pay check is a
 * second one-minute timer, and each stop method cancels and drops its timer so a restart builds
 * new objects.
 */
package com.zeus.core.indulgence;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NumberUtils;
import com.zeus.user.ZeusUser;
import com.zeus.user.api.OnRealNameCertificationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷管理。
 */
public final class IndulgenceManager {

    static final String TAG = "com.zeus.core.c.t";
    /**
     * True while a dialog shown by showIndulgenceDialog is up; both real-name callbacks set it
     * back to false.
     */
    static boolean realNameDialogShown = false;
    static String policyUrl = "http://www.sapprft.gov.cn/sapprft/contents/6588/407807.shtml?from=timeline&isappinstalled=0";
    /**
     * Daily play allowances in minutes for holidays and for other days; parseTimeConfig replaces
     * them only with positive values.
     */
    static int holidayMinutes = 180;
    static int weekdayMinutes = 90;
    /**
     * Curfew hours from the config "time" range; curfewEndHour is also printed in the play-time
     * tip of both limit dialogs.
     */
    static int curfewStartHour = 22;
    static int curfewEndHour = 8;
    /**
     * Last value passed to setSuspended, kept so that only the change from suspended to running
     * restarts the pay check.
     */
    static boolean suspended;
    static TickListener tickListener;
    /**
     * Wall-clock milliseconds at the last call to start.
     */
    static long startTime;
    private static Timer payCheckTimer;
    private static TimerTask payCheckTask;
    /**
     * Rules from parseAgeRules; while null, canPay applies no age-specific limit and the pay
     * getters return 0 for ages 8 to 17.
     */
    private static List<AgeRule> ageRules;
    /**
     * Copied into every DialogInfo built by showPayDialog and showTimeDialog; set from the
     * config's "exitGame" key.
     */
    private static boolean exitGame = true;
    static int defaultMinutes = 60;
    private static Timer playTimeTimer;
    private static TimerTask playTimeTask;

    public interface IndulgenceEndListener {

        /**
         * 防沉迷结束。
         */
        void OnIndulgenceEnd();
    }

    /**
     * Certification callback; exitOnFail decides whether a failed certification ends the app.
     */
    static class RealNameListener implements OnRealNameCertificationListener {
        boolean exitOnFail;

        RealNameListener(boolean exitOnFail) {
            this.exitOnFail = exitOnFail;
        }

        @Override
        public void onCertificationSuccess(int age) {
            realNameDialogShown = false;
            LogUtils.d(TAG, "[onCertificationSuccess] " + age);
            ZeusSDK.getInstance().setRealNameCertification(true);
            // Only a non-negative age is stored, so a negative age marks the player certified but
            // leaves the stored age unchanged.
            if (age >= 0) {
                ZeusSDK.getInstance().setPlayerAge(age);
            }

        }

        @Override
        public void onCertificationFailed() {
            realNameDialogShown = false;
            LogUtils.d(TAG, "[onCertificationFailed] ");
            // The exit is delayed 1500 ms on the main thread, and ExitAppTask exits only when
            // exitOnFail is true.
            ZeusSDK.getInstance().runOnMainThread(new ExitAppTask(this), 1500);
        }

    }

    static boolean isRealNameCertified() {
        return ZeusSDK.getInstance().isRealNameCertification();
    }

    private static void postStatus() {
        ZeusSDK.getInstance().post(new ConfigLoadTask());
    }

    private static void showChildBlockedDialog() {
        ZeusSDK.getInstance().runOnMainThread(new JuvenileTipTask(), 1000);
    }

    private static void showCertificationRequiredDialog() {
        ZeusSDK.getInstance().runOnMainThread(new UncertifiedTipTask(), 1000);
    }

    private static void startPayCheck() {
        // stopPayCheck cancels and nulls both objects, so the null checks below always build new
        // ones; a cancelled java.util.Timer or an already scheduled TimerTask cannot be scheduled
        // again.
        stopPayCheck();
        if (payCheckTimer == null) {
            payCheckTimer = new Timer();
        }
        if (payCheckTask == null) {
            payCheckTask = new PayCheckTask();
        }
        // First check after 2 seconds, then one every 60 seconds.
        payCheckTimer.schedule(payCheckTask, 2000, 60000);
    }

    private static void startPlayTimer() {
        // Same cancel-then-rebuild order as startPayCheck, for the same reason.
        stopPlayTimer();
        if (playTimeTimer == null) {
            playTimeTimer = new Timer();
        }
        if (playTimeTask == null) {
            playTimeTask = new PlayTimeTask();
        }
        // First run at once, then one every 60 seconds.
        playTimeTimer.schedule(playTimeTask, 0, 60000);
    }

    private static void showMonthlyLimitDialog(final int minAge, final int maxAge, final int monthLimit) {
        // Only maxAge and monthLimit reach the task, which runs on the main thread after 1 second.
        ZeusSDK.getInstance().runOnMainThread(new MonthlyTipTask(maxAge, monthLimit), 1000);
    }

    /**
     * 显示防沉迷提示对话框。
     *
     * @param activity 活动界面
     * @param info     对话框信息
     * @param listener 防沉迷结束回调
     */
    public static void showIndulgenceDialog(final Activity activity, final DialogInfo info, IndulgenceEndListener listener) {
        IndulgenceDialog dialog = new IndulgenceDialog(activity, info)
                .setCallback(new DialogCallbackImpl(listener, info));
        dialog.show();
        // The flag is set after show and cleared again by RealNameListener.
        realNameDialogShown = true;
    }

    /**
     * 设置计时监听器。
     *
     * @param listener 计时监听器
     */
    public static void setTickListener(TickListener listener) {
        tickListener = listener;
    }

    /**
     * 充值检测。
     *
     * @param price 价格
     */
    public static boolean canPay(float price) {
        // 如果开关不开，直接返回true
        if (!ZeusConfig.getInstance().getBoolean("indulgence_pay_switch")) {
            return true;
        }

        // Status 1 (adult or unknown age) passes at once, while 0 and 3 are refused with a dialog;
        // 4 and 5, ages 8 to 17, fall through to the age rules.
        int certificationStatus = getCertificationStatus();
        if (certificationStatus == 1) { // 已成年
            return true;
        } else if (certificationStatus == 0) { // 未实名
            showCertificationRequiredDialog();
            return false;
        } else if (certificationStatus == 3) { // 未成年
            showChildBlockedDialog();
            return false;
        }

        int age = getPlayerAge2();
        LogUtils.d(TAG, "[current age] " + age);
        if (age > 0) {
            if (ageRules != null) {
                AgeRule currentConfig = null;
                // The first rule with a valid inclusive range that contains the age wins; rules
                // with a negative minimum, a non-positive maximum or a maximum below the minimum
                // are skipped.
                for (AgeRule cfg : ageRules) {
                    int minAge = cfg.getMinAge();
                    int maxAge = cfg.getMaxAge();
                    if (minAge >= 0 && maxAge > 0 && maxAge >= minAge) {
                        if (age >= minAge && age <= maxAge) {
                            currentConfig = cfg;
                            break;
                        }
                    }
                }
                LogUtils.d(TAG, "[current indulgence age config] " + currentConfig);
                // When no rule matches, or ageRules is null, the payment is allowed.
                if (currentConfig != null) {
                    float totalPrice = getPayAmountOfMonth();
                    // Example: rule 8-15 with a per-time limit of 50 and a month limit of 200,
                    // with 180 already spent; a price of 30 passes this check, but 180 + 30 = 210
                    // > 200, so the monthly dialog is shown and false returned.
                    if (price > currentConfig.getPerTimeLimit()) { // 检查单次充值金额
                        showPerTimeLimitDialog(currentConfig.getMinAge(), currentConfig.getMaxAge(), currentConfig.getPerTimeLimit());
                        return false;
                    } else if ((totalPrice + price) > currentConfig.getMonthLimit()) { // 检查当月累计充值金额
                        showMonthlyLimitDialog(currentConfig.getMinAge(), currentConfig.getMaxAge(), currentConfig.getMonthLimit());
                        return false;
                    }
                }
            }
        } else {
            // 获取不到年龄，提示用户实名
            showCertificationRequiredDialog();
            return false;
        }

        return true;
    }

    /**
     * 提交充值数据。
     *
     * @param price 价格
     */
    public static void notifyPayAmount(final float price) {
        ZeusSDK.getInstance().post(new PayAmountTask(price));
    }

    private static void showPerTimeLimitDialog(final int minAge, final int maxAge, final int perTimeLimit) {
        ZeusSDK.getInstance().runOnMainThread(new CertificationTipTask(maxAge, perTimeLimit), 1000);
    }

    static void showPreparedDialog(final DialogInfo dialogInfo) {
        ZeusSDK.getInstance().runOnMainThread(new ShowDialogTask(dialogInfo));
    }

    /**
     * 设置游戏挂起状态，从挂起恢复时重新启动检测定时器。
     *
     * @param suspended 是否挂起
     */
    public static void setSuspended(boolean suspended) {
        // Only a change from suspended to running restarts the pay check; setting it to suspended
        // does not stop the timer here.
        if (IndulgenceManager.suspended && !suspended) { //  从暂停变成非暂停
            startPayCheck();
        }
        IndulgenceManager.suspended = suspended;
    }

    /**
     * Builds the payment-limit dialog; isPlaying picks the certified content and general tip,
     * otherwise the uncertified content plus the real-name tip when certification is possible but
     * not done.
     */
    static void showPayDialog(final boolean isPlaying, final float payAmount) {
        final DialogInfo dialogInfo = new DialogInfo();
        final boolean isCertified = isRealNameCertified();
        final boolean isSupportCertification = ZeusUser.getInstance().isSupportRealNameCertification();
        // True only when the player is uncertified and the user module supports certification.
        final boolean needCertification = !isCertified && isSupportCertification;
        dialogInfo.setNeedCertification(needCertification);
        // Certified info is shown only for a certified player whose user module supports
        // certification, and only when the SDK needs packaging or reports one specific pay
        // platform name.
        dialogInfo.setShowCertifiedInfo(isCertified && isSupportCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        dialogInfo.setExitGame(exitGame);
        dialogInfo.setPolicyUrl(policyUrl);

        String endTime = "";
        // The date is taken 16 hours ahead: at 10:00 it lands on the next day and at 07:00 on the
        // same day, so the tip names the coming morning. The 16-hour offset is fixed and does not
        // follow curfewEndHour.
        String nextDate = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(16));
        if (!TextUtils.isEmpty(nextDate)) {
            String[] split = nextDate.split("-");
            // A date that does not split into three dash-separated parts leaves endTime empty, and
            // the tip is then formatted with an empty string.
            if (split != null && split.length == 3) {
                endTime = String.format("%1$s年%2$s月%3$s日%4$s时0分", split[0], split[1], split[2], curfewEndHour);
            }
        }

        Context context = ZeusSDK.getInstance().getContext();
        // Strings are looked up by name in the host app's package, so each named resource must
        // exist there or getString throws; with no context, the info carries only the flags and
        // URL.
        if (context != null) {
            if (isPlaying) {
                dialogInfo.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_content_certification", "string", context.getPackageName())),
                        String.valueOf(payAmount).replaceAll("\\.0$", "")));
                dialogInfo.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_tips", "string", context.getPackageName())));
            } else {
                dialogInfo.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_content_not_certification", "string", context.getPackageName())),
                        String.valueOf(payAmount).replaceAll("\\.0$", "")));
                if (needCertification) {
                    dialogInfo.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName())));
                }
            }
            dialogInfo.setPlayTimeTips(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_play_time_tips", "string", context.getPackageName())), endTime));
        }
        showPreparedDialog(dialogInfo);
    }

    /**
     * Same build as showPayDialog, but the content carries the play-limit text, and the playing
     * branch sets no general tip.
     */
    static void showTimeDialog(final boolean isPlaying, final String playLimit) {
        final DialogInfo dialogInfo = new DialogInfo();
        final boolean isCertified = isRealNameCertified();
        final boolean isSupportCertification = ZeusUser.getInstance().isSupportRealNameCertification();
        final boolean needCertification = !isCertified && isSupportCertification;
        dialogInfo.setNeedCertification(needCertification);
        dialogInfo.setShowCertifiedInfo(isCertified && isSupportCertification && (ZeusSDK.getInstance().isNeedPackage() || "chaos".equals(ZeusSDK.getInstance().getPayPlatform())));
        dialogInfo.setExitGame(exitGame);
        dialogInfo.setPolicyUrl(policyUrl);

        String endTime = "";
        String nextDate = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(16));
        if (!TextUtils.isEmpty(nextDate)) {
            String[] split = nextDate.split("-");
            if (split != null && split.length == 3) {
                endTime = String.format("%1$s年%2$s月%3$s日%4$s时0分", split[0], split[1], split[2], curfewEndHour);
            }
        }

        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            if (isPlaying) {
                dialogInfo.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_section_content_certification", "string", context.getPackageName())),
                        playLimit));
            } else {
                dialogInfo.setContent(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_time_section_content_not_certification", "string", context.getPackageName())),
                        playLimit));
                if (needCertification) {
                    dialogInfo.setTips(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName())));
                }
            }
            dialogInfo.setPlayTimeTips(String.format(context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_play_time_tips", "string", context.getPackageName())), endTime));
        }
        showPreparedDialog(dialogInfo);
    }

    /**
     * Expects a JSON array of objects with "age" such as "8-15" plus "everyTime" and "everyMonth";
     * a blank string or an empty array keeps the previous rules.
     */
    static void parseAgeRules(String cfg) {
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONArray arr = new JSONArray(cfg);
                if (arr.length() > 0) {
                    // The new list is assigned before parsing, so if a later entry throws
                    // JSONException, the rules read so far stay in effect and the old ones are
                    // gone.
                    ageRules = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);
                        String age = json.getString("age");
                        // Entries whose age has no dash are skipped without adding a rule; a
                        // missing key throws and ends the loop.
                        if (!TextUtils.isEmpty(age) && age.contains("-")) {
                            int everyTime = json.getInt("everyTime");
                            int everyMonth = json.getInt("everyMonth");
                            AgeRule ac = new AgeRule();
                            ac.setPerTimeLimit(everyTime);
                            ac.setMonthLimit(everyMonth);
                            String[] arr2 = age.split("-");
                            if (arr2.length >= 2) {
                                // A non-numeric bound is left unset, keeping whatever default
                                // AgeRule has.
                                if (NumberUtils.isNumber(arr2[0])) {
                                    ac.setMinAge(Integer.parseInt(arr2[0]));
                                }
                                if (NumberUtils.isNumber(arr2[1])) {
                                    ac.setMaxAge(Integer.parseInt(arr2[1]));
                                }
                            }
                            ageRules.add(ac);
                        }
                    }
                    LogUtils.d(TAG, "[age config list] " + ageRules);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects an object with "holiday" and "otherDay" minutes, "exitGame" and a "time" range such
     * as "22-8". Keys are read in that order, so a missing key throws and leaves its field and all
     * later fields unchanged.
     */
    static void parseTimeConfig(String cfg) {
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject json = new JSONObject(cfg);
                int holiday = json.getInt("holiday");
                // Zero or negative minutes are ignored and the previous value is kept.
                if (holiday > 0) {
                    holidayMinutes = holiday;
                }
                int dateTime = json.getInt("otherDay");
                if (dateTime > 0) {
                    weekdayMinutes = dateTime;
                }
                exitGame = json.getBoolean("exitGame");

                String time = json.getString("time");
                if (!TextUtils.isEmpty(time) && time.contains("-")) {
                    String[] arr2 = time.split("-");
                    if (arr2.length >= 2) {
                        if (NumberUtils.isNumber(arr2[0])) {
                            int ch = Integer.parseInt(arr2[0]);
                            if (ch >= 0) {
                                curfewStartHour = ch;
                            }
                        }
                        if (NumberUtils.isNumber(arr2[1])) {
                            int ch = Integer.parseInt(arr2[1]);
                            if (ch >= 0) {
                                curfewEndHour = ch;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    static int getPlayerAge2() {
        return ZeusSDK.getInstance().getPlayerAge();
    }

    /*
     * 返回值：0 未实名，1 成年或年龄未知，3 未满8岁，4 未满16岁，5 未满18岁。
     */
    static int getCertificationStatus() {
        // Boundaries: age 7 gives 3, 8 gives 4, 16 gives 5 and 18 gives 1; status 2 is never
        // returned.
        if (isRealNameCertified()) {
            int age = getPlayerAge2();
            if (age < 0) {
                return 1;
            } else if (age < 8) {
                return 3;
            } else if (age < 16) {
                return 4;
            } else if (age < 18) {
                return 5;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * 当前年龄段的每月充值上限，-1 表示不限制。
     */
    public static float getMonthlyLimit() {
        // Adults get -1 (unlimited), while uncertified players and those under 8 get 0. Ages 8 to
        // 17 get the matching rule's month limit if it is positive, and 0 otherwise, including
        // when no rule matches.
        int certificationStatus = getCertificationStatus();
        if (certificationStatus == 1) {
            return -1;
        } else if (certificationStatus == 0) {
            return 0;
        } else if (certificationStatus == 3) {
            return 0;
        }

        int age = getPlayerAge2();
        if (age > 0 && ageRules != null) {
            AgeRule currentConfig = null;
            for (AgeRule cfg : ageRules) {
                int minAge = cfg.getMinAge();
                int maxAge = cfg.getMaxAge();
                if (minAge >= 0 && maxAge > 0 && maxAge >= minAge) {
                    if (age >= minAge && age <= maxAge) {
                        currentConfig = cfg;
                        break;
                    }
                }
            }
            if (currentConfig == null) { // 年龄在防沉迷范围之外
                return 0;
            } else {
                int monthLimit = currentConfig.getMonthLimit();
                if (monthLimit > 0) {
                    return monthLimit;
                } else {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * 当前可单次充值的金额，-1 表示不限制。
     */
    public static float getAvailablePay() {
        // Same status handling as getMonthlyLimit. For ages 8 to 17, the result is the smaller of
        // the rule's per-time limit and the money left this month.
        int certificationStatus = getCertificationStatus();
        if (certificationStatus == 1) {
            return -1;
        } else if (certificationStatus == 0) {
            return 0;
        } else if (certificationStatus == 3) {
            return 0;
        }

        int age = getPlayerAge2();
        if (age > 0 && ageRules != null) {
            AgeRule currentConfig = null;
            for (AgeRule cfg : ageRules) {
                int minAge = cfg.getMinAge();
                int maxAge = cfg.getMaxAge();
                if (minAge >= 0 && maxAge > 0 && maxAge >= minAge) {
                    if (age >= minAge && age <= maxAge) {
                        currentConfig = cfg;
                        break;
                    }
                }
            }
            if (currentConfig == null) { // 年龄在防沉迷范围之外
                return 0;
            } else {
                int perTimeLimit = currentConfig.getPerTimeLimit();
                if (perTimeLimit > 0) {
                    float remainingMontly = getRemainingMonthlyPay();

                    // Example: a per-time limit of 50 with 30 left this month gives 30; with 80
                    // left, it gives 50.
                    if (perTimeLimit > remainingMontly) {
                        return remainingMontly;
                    } else {
                        return perTimeLimit;
                    }
                } else {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * 当日可玩时长（毫秒），-1 表示不限制。
     */
    public static long getPlayLimit() {
        int certificationStatus = getCertificationStatus();
        if (certificationStatus == 1) {
            return -1;
        }
        // Every status except 1, including uncertified players, gets the daily allowance; 90
        // weekday minutes give 5,400,000 ms. The product is computed in int before it is widened
        // to long.
        int minutes = DateUtils.isHoliday() ? holidayMinutes : weekdayMinutes;
        return minutes * 60 * 1000;
    }

    /**
     * 本月已充值金额。
     */
    public static float getPayAmountOfMonth() {
        // The key joins a fixed prefix, the year-month string and the saved ID card number, so
        // totals start fresh each month and stay separate per ID. Players with no saved ID all
        // share the key without a suffix.
        String time = DateUtils.getDateStringOfYearMonth(System.currentTimeMillis());
        String idCard = RealNameCertification.getSavedIdCard();
        if (TextUtils.isEmpty(idCard)) {
            idCard = "";
        }
        float result = ZeusCache.getInstance().getFloat("Indulgence_Pay_Amount_" + time + idCard);
        LogUtils.d(TAG, "[PayAmountOfMonth] " + time + "=" + result);
        return result;
    }

    /**
     * 本月剩余可充值金额。
     */
    public static float getRemainingMonthlyPay() {
        float totalPayAmount = getPayAmountOfMonth();
        float monthLimit = getMonthlyLimit();
        // Non-positive limits pass straight through, so -1 still means unlimited and 0 means
        // nothing allowed. Example: limit 200 with 150 spent gives 50; with 250 spent it gives 0.
        if (monthLimit > 0) {
            if (monthLimit > totalPayAmount) {
                return monthLimit - totalPayAmount;
            } else {
                return 0;
            }
        } else {
            return monthLimit;
        }
    }

    /**
     * 当日剩余可玩时长（毫秒），-1 表示不限制。
     */
    public static long getRemainingPlayTime() {
        int certificationStatus = getCertificationStatus();
        if (certificationStatus == 1) {
            return -1;
        }
        long time = 0;
        String timeString = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
        String idCard = RealNameCertification.getSavedIdCard();
        if (TextUtils.isEmpty(idCard)) {
            idCard = "";
        }
        // A per-day, per-ID key. Example: weekday allowance 90 minutes (5,400,000 ms) and
        // 3,000,000 ms played gives 2,400,000; anything at or above the allowance gives 0.
        long playedTime = ZeusCache.getInstance().getLong("Indulgence_Play_Time_" + timeString + idCard);
        if (DateUtils.isHoliday()) {
            if (playedTime >= (holidayMinutes * 60 * 1000)) {
                return time;
            }
            time = (holidayMinutes * 60 * 1000) - playedTime;
        } else {
            if (playedTime >= (weekdayMinutes * 60 * 1000)) {
                return time;
            }
            time = (weekdayMinutes * 60 * 1000) - playedTime;
        }
        return time;
    }

    public static void start() {
        // Records the start time, posts ConfigLoadTask and starts the play timer; the pay check
        // starts separately, through resumePayCheck or when setSuspended changes from true to
        // false.
        startTime = System.currentTimeMillis();
        postStatus();
        startPlayTimer();
    }

    public static void resumePayCheck() {
        startPayCheck();
    }

    private static void stopPayCheck() {
        // Timer.cancel ends the timer thread and TimerTask.cancel stops further runs; both fields
        // are nulled so the next start builds new objects.
        if (payCheckTimer != null) {
            payCheckTimer.cancel();
            payCheckTimer = null;
        }
        if (payCheckTask != null) {
            payCheckTask.cancel();
            payCheckTask = null;
        }
    }

    private static void stopPlayTimer() {
        if (playTimeTimer != null) {
            playTimeTimer.cancel();
            playTimeTimer = null;
        }
        if (playTimeTask != null) {
            playTimeTask.cancel();
            playTimeTask = null;
        }
    }

    /**
     * 防沉迷计时监听器。
     */
    public interface TickListener {

        /**
         * 计时回调
         *
         * @param playedTime 已玩游戏时长
         */
        void onTick(long playedTime);
    }
}
