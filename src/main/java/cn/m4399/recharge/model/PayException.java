package cn.m4399.recharge.model;

/**
 * Failures of the recharge flow.
 */
public class PayException extends Exception {

    public PayException(String message) {
        super(message);
    }

    /**
     * No page could be made for a pay type.
     */
    public static class FragmentCreationException extends PayException {
        public FragmentCreationException(String message) {
            super(message);
        }
    }
}
