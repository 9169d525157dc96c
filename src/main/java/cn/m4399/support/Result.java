package cn.m4399.support;

/**
 * Outcome of an SDK operation: a code, success or not, a message (text or string resource) and
 * the data it produced.
 */
public class Result<T> {
    public static final Result OK = new Result<Void>(0, true, "success");

    private final int code;
    private final boolean success;
    private final int messageRes;
    private final String message;
    private final T data;

    public Result(int code, boolean success, int messageRes) {
        this(code, success, messageRes, null, null);
    }

    public Result(int code, boolean success, int messageRes, T data) {
        this(code, success, messageRes, null, data);
    }

    public Result(int code, boolean success, String message) {
        this(code, success, 0, message, null);
    }

    public Result(int code, boolean success, String message, T data) {
        this(code, success, 0, message, data);
    }

    private Result(int code, boolean success, int messageRes, String message, T data) {
        this.code = code;
        this.success = success;
        this.messageRes = messageRes;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return messageRes != 0 ? StringResources.getString(messageRes) : message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", success=" + success + ", message='" + getMessage() + "', data=" + data + '}';
    }
}
