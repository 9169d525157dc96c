package com.zeus.core.security.guard.entity;

/**
 * 安装标记：包名与首次记录时间
 */
public class GuardRecord {
    private final String packageName;
    private final long time;

    public GuardRecord(String packageName, long time) {
        this.packageName = packageName;
        this.time = time;
    }

    /**
     * @return "包名,时间"，无法解析时为 null
     */
    public static GuardRecord parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new GuardRecord(parts[0], Long.parseLong(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return packageName + "," + time;
    }
}
