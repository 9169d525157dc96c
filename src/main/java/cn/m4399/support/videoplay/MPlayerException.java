package cn.m4399.support.videoplay;

/**
 * A video that cannot be prepared or played.
 */
public class MPlayerException extends Exception {
    public MPlayerException(String message) {
        super(message);
    }
}
