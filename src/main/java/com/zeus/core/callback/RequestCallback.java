package com.zeus.core.callback;

/**
 * 网络请求结果回调（与 Callback 相同）
 */
public interface RequestCallback<T> extends Callback<T> {
}
