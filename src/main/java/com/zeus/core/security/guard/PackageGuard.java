/*
 * The package guard: the platform account (login token) and the install mark. The install mark
 * is kept in three places: the app's preferences (primary), a file in the app's files folder
 * (secondary) and a file on shared storage (tertiary), which outlives a reinstall, so a mark found
 * on a fresh install tells a reinstall. save writes all three; ZeusPlatform runs it after the
 * launch has been recorded. isEnabled is the "package_guard" switch of the platform config.
 */
package com.zeus.core.security.guard;

import android.content.Context;
import android.os.Environment;

import com.zeus.core.cache.ZeusCache;
import com.zeus.core.security.guard.entity.GuardRecord;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 包保护：账号令牌与安装标记
 */
public final class PackageGuard {
    private static final String TAG = "com.zeus.core.security.guard.PackageGuard";
    private static final String KEY_TOKEN = "zeus_account_token";
    private static final String PREFS = "zeus_guard";
    private static final String FILE = "zeus_guard";

    public static boolean isEnabled() {
        return ParamsUtils.getBoolean("package_guard");
    }

    public static String getToken(Context context) {
        return ZeusCache.getInstance().getString(KEY_TOKEN);
    }

    public static boolean isLoggedIn() {
        String token = ZeusCache.getInstance().getString(KEY_TOKEN);
        return token != null && token.length() > 0;
    }

    public static GuardRecord readPrimary(Context context) {
        return GuardRecord.parse(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(context.getPackageName(), null));
    }

    public static GuardRecord readSecondary(Context context) {
        return GuardRecord.parse(readFile(new File(context.getFilesDir(), FILE)));
    }

    public static GuardRecord readTertiary(Context context) {
        return GuardRecord.parse(readFile(sharedFile(context)));
    }

    /**
     * 写入安装标记（三处均已有时不变）
     */
    public static void save(Context context) {
        GuardRecord record = readPrimary(context);
        if (record == null) {
            record = readSecondary(context);
        }
        if (record == null) {
            record = readTertiary(context);
        }
        if (record == null) {
            record = new GuardRecord(context.getPackageName(), System.currentTimeMillis());
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(context.getPackageName(), record.toString()).apply();
        writeFile(new File(context.getFilesDir(), FILE), record.toString());
        writeFile(sharedFile(context), record.toString());
    }

    private static File sharedFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(), ".zeus/" + context.getPackageName() + ".guard");
    }

    private static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            String text = IoUtils.readString(in);
            return text.length() > 0 ? text : null;
        } catch (Exception e) {
            LogUtils.w(TAG, "[read guard failed] " + file + ": " + e.getMessage());
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    private static void writeFile(File file, String text) {
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtils.w(TAG, "[write guard failed] " + file + ": " + e.getMessage());
        } finally {
            IoUtils.close(out);
        }
    }
}
