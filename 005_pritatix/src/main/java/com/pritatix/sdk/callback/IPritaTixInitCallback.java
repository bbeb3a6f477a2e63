/*
 * Reports the initialization outcome through a boxed Boolean argument.
 */
package com.pritatix.sdk.callback;

/**
 * desc   : sdk初始化完成回调
 */
public interface IPritaTixInitCallback {

    void initCommplete(Boolean success);
}
