/*
 * Closes streams quietly.
 */
package com.zeus.core.utils;

import java.io.Closeable;

/**
 * IO工具
 */
public final class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // 关闭失败不影响结果
            }
        }
    }
}
