package com.welsatec.host;

import java.security.Permission;

/**
 * Turns System.exit (AppUtils.exitApp) into an {@link Exit} thrown to the caller, so that a test
 * that ends the game does not end the test JVM. Arm it for the test and disarm it afterwards.
 */
public final class ExitTrap {

    /** Thrown where the game called System.exit. */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private ExitTrap() {
    }

    @SuppressWarnings("removal")
    public static void arm() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
    }

    @SuppressWarnings("removal")
    public static void disarm() {
        System.setSecurityManager(null);
    }
}
