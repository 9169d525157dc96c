package cn.m4399.support;

public interface ResultCallback<T> {
    void onResult(Result<T> result);
}
