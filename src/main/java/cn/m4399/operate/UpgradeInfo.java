/*
 * Immutable result of an update check: a result code and message, plus the offered update's type,
 * version, description, time, sizes and flags. The two-argument constructor suits outcomes without
 * update details and leaves the other fields at Java defaults. The full constructor chains to it
 * and then fills in the rest. There are no setters, so every value comes from whoever constructs
 * the object.
 */
package cn.m4399.operate;

/**
 * The infomation of current update.
 */
public final class UpgradeInfo {
    /**
     * Compared against upgradeType; toString() prints every value other than UPGRADE_TYPE_PATCH as
     * apk, including an unset 0.
     */
    public static final int UPGRADE_TYPE_APK = 0;
    public static final int UPGRADE_TYPE_PATCH = 1;

    /**
     * These values go into resultCode, but the class never checks that a given code is one of
     * these seven.
     */
    public static final int APK_CHECK_NO_UPDATE = 0;
    public static final int APK_CHECK_NEED_UPDATE = 1;
    public static final int APK_CHECK_PARAM_ERROR = 2;
    public static final int APK_CHECK_STORAGE_ERROR = 3;
    public static final int APK_CHECK_APK_MD5 = 4;
    public static final int APK_CHECK_ERROR = 5;
    public static final int APK_CHECK_UNKNOWN_ERROR = 6;

    private int resultCode;
    private String resultMsg;
    /**
     * Stays 0, which equals UPGRADE_TYPE_APK, when the short constructor is used.
     */
    private int upgradeType;
    private String versionName;
    private String versionCode;
    private String upgradeMsg;
    private String upgradeTime;
    private String upgradeSize;
    private String newApkSize;
    private boolean compel;
    /**
     * Stays false after the short constructor, like compel.
     */
    private boolean haveLocalSrc;

    /**
     * Constructor of {@link UpgradeInfo}.
     *
     * @param resultCode resultCode
     * @param resultMsg resultMsg
     */
    public UpgradeInfo(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public String getNewApkSize() {
        return newApkSize;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getUpgradeMsg() {
        return upgradeMsg;
    }

    public String getUpgradeSize() {
        return upgradeSize;
    }

    public String getUpgradeTime() {
        return upgradeTime;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean haveLocalSrc() {
        return haveLocalSrc;
    }

    public boolean isCompel() {
        return compel;
    }

    @Override
    public String toString() {
        // Builds multi-line text for logging; fields left unset by the short constructor print as
        // null.
        return "Upgrade info : {" + "\nupgradeType: " + (upgradeType == UPGRADE_TYPE_PATCH ? "patch" : "apk")
                + "\nversionName: " + versionName + "\nversionCode: " + versionCode + "\nupgradeMsg: " + upgradeMsg
                + "\nupgradeTime: " + upgradeTime + "\nupgradeSize(M): " + upgradeSize + "\nnewApkSize(M): "
                + newApkSize + "\nisCompel: " + compel + "\nhaveLocalApk(Patch)" + haveLocalSrc + "}";
    }

    /**
     * Constructor of {@link UpgradeInfo}.
     *
     * @param resultCode resultCode
     * @param resultMsg resultMsg
     * @param upgradeType upgradeType
     * @param versionName versionName
     * @param versionCode versionCode
     * @param upgradeMsg upgradeMsg
     * @param upgradeTime upgradeTime
     * @param upgradeSize upgradeSize
     * @param newApkSize newApkSize
     * @param compel compel
     * @param haveLocalSrc haveLocalSrc
     */
    public UpgradeInfo(int resultCode, String resultMsg, int upgradeType, String versionName, String versionCode,
                       String upgradeMsg, String upgradeTime, String upgradeSize, String newApkSize, boolean compel,
                       boolean haveLocalSrc) {
        // Chains first, so both constructors set resultCode and resultMsg in the same way.
        this(resultCode, resultMsg);

        this.upgradeType = upgradeType;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.upgradeMsg = upgradeMsg;
        this.upgradeTime = upgradeTime;
        this.upgradeSize = upgradeSize;
        this.newApkSize = newApkSize;
        this.compel = compel;
        this.haveLocalSrc = haveLocalSrc;
    }
}
