package com.welsatec.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start's main class: runs {@link StartSession} in Robolectric's sandbox. */
public class Start {
    public static void main(String[] args) {
        // System.exit from the game (AppUtils.exitApp) ends the start
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("game exited")));
        Result result = JUnitCore.runClasses(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("game stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
