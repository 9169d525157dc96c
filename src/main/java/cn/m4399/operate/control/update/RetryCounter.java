/*
 * Counts download retries against a limit, 20 by default; since canRetry allows retryCount to
 * equal the limit, 21 retries pass before it returns false.
 */
package cn.m4399.operate.control.update;

/**
 * 重试记数器
 */
public class RetryCounter {
    private final int maxRetries;
    private int retryCount;

    private RetryCounter(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean canRetry() {
        return retryCount <= maxRetries;
    }

    public void incrementRetry() {
        retryCount++;
    }

    RetryCounter() {
        this(20);
    }
}
