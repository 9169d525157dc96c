package com.welsatec.host;

/**
 * Lets a test reach System.exit (AppUtils.exitApp, the forced update's back key) without ending
 * the test JVM: while {@link #run} runs its action, an exit throws {@link Exited} instead.
 */
@SuppressWarnings("removal")
public final class ExitTrap {
    /** Thrown where the code called System.exit. */
    public static final class Exited extends SecurityException {
        public final int status;

        Exited(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public interface Action {
        void run() throws Exception;
    }

    private ExitTrap() {
    }

    /** Runs the action; the exit status it asked for, or null when it did not exit. */
    public static Integer run(Action action) throws Exception {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (Exited e) {
            return e.status;
        } catch (RuntimeException e) {
            for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
                if (t instanceof Exited) {
                    return ((Exited) t).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
