/*
 * Generic one-method callback; call receives an asynchronous result.
 */
package com.pritatix.sdk.callback;

/**
 * desc   : 通用回调，异步结果经它交回
 */
public interface Callable<T> {

    void call(T result);
}
