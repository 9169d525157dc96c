package com.xy.sdk;

/**
 * Process-wide handler installed by SDK.init: a crash is logged (and reported when it comes from
 * this SDK), then passed on to the handler that was installed before, so the app still crashes
 * as it would have.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler() {
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (fromSdk(e)) {
            RemoteLogger.reportError("CrashHandler", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            e.printStackTrace();
        }
    }

    private static boolean fromSdk(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith("com.xy.sdk.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
