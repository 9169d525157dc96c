package com.elvatix.library.util;

/**
 * Tells whether an ad network's class is on the class path, so adapters can skip a network whose
 * SDK is not bundled.
 */
public class ClassUtils {

    public static boolean isClassNotExists(String className) {
        if (className == null) {
            return true;
        }
        try {
            Class.forName(className);
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
