package com.welsatec.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start's main class: runs {@link StartSession} in Robolectric's sandbox, or with the argument
 * "example" the {@link ExampleSession}.
 */
public class Start {
    public static void main(String[] args) {
        // System.exit from the game (AppUtils.exitApp) ends the start
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("game exited")));
        Result result = JUnitCore.runClasses(
                args.length > 0 && args[0].equals("example") ? ExampleSession.class : StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("game stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
