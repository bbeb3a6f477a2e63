/*
 * Builds payment service implementations by reflection and caches them. It serves one instance for
 * each payment alias plus one shared channel payment service.
 */
package com.pritatix.sdk.pay;

import android.content.Context;

import com.pritatix.sdk.service.IPayService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 工厂类
 *
 */
public class PayServiceFactory {

    private IChannelPayService mChannelPayService;

    /**
     * Holds one IPayService for each payWay string. Only lookups that succeed are stored, so a
     * failed name is tried again on every call.
     */
    private Map<String, IPayService> mPayServiceMap = new HashMap<>();

    private static volatile PayServiceFactory sInstance;

    /**
     * Uses double-checked locking: the volatile field and the second null check inside the lock
     * ensure only one factory is ever built.
     */
    public static PayServiceFactory getInstance() {
        if (sInstance == null) {
            synchronized (PayServiceFactory.class) {
                if (sInstance == null)
                    sInstance = new PayServiceFactory();
            }
        }
        return sInstance;
    }

    private PayServiceFactory() {
    }

    /**
     * Returns null when the class is missing, lacks a public (Context) constructor, or is not an
     * IPayService.
     */
    IPayService getPayService(Context context, String payWay) {
        IPayService payService = mPayServiceMap.get(payWay);

        if (payService != null) {
            return payService;
        }

        // Example: payWay "alipay" gives payName "Alipay" and className
        // "com.pritatix.sdk.pay.alipay.AlipayService". An empty or null payWay throws here, before
        // the try block.
        String payName = payWay.substring(0, 1).toUpperCase() + payWay.substring(1);
        String className = "com.pritatix.sdk.pay." + payWay.toLowerCase() + "." + payName + "Service";

        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            payService = (IPayService) constructor.newInstance(context);

            mPayServiceMap.put(payWay, payService);

            return payService;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any reflection failure leaves the field null, so the load is attempted again on the next
     * call.
     */
    IChannelPayService getChannelPayService(Context context) {
        try {
            if (mChannelPayService != null) {
                return mChannelPayService;
            }

            String className = "com.pritatix.sdk.pay.channelpay.ChannelpayService";
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Context.class);

            mChannelPayService = (IChannelPayService) constructor.newInstance(context);

            return mChannelPayService;

        } catch (Exception e) {
            // 未集成渠道支付时返回 null
        }
        return null;
    }

}
