/*
 * Lets an enum expose a boxed Integer code through getValue.
 */
package com.pritatix.sdk.constant.base;

/**
 * 带数值的枚举
 */
public interface BaseEnum {

	Integer getValue();
}
