package com.welsatec.host;

import java.security.Permission;

/**
 * Lets a test reach the game's System.exit (AppUtils.exitApp) without ending the test JVM: while
 * armed, an exit throws {@link Exit} with its status instead.
 */
public final class ExitTrap {

    /** Thrown in place of System.exit while the trap is armed. */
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
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    @SuppressWarnings("removal")
    public static void disarm() {
        System.setSecurityManager(null);
    }
}
