/*
 * Runs the in-app payment flow: pay() caches the order map and callback, then either hands the
 * order to the channel payment service or opens PayActivity for the user to choose a channel.
 * sureOrder() then resolves an IPayService for that channel through PayServiceFactory and posts
 * the order to the server, falling back to backup hosts when the network fails. It passes the
 * parsed PayBean to the service, and showPayResult() shows a dialog and fires the callback. The
 * isPaying, mPayInfo and mActivity fields are shared by these steps, so pay() must run before
 * sureOrder().
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.activity.PayResultDialog;
import com.pritatix.sdk.pay.bean.PayBaseBean;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.PayConstant;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 内部支付管理类
 */
public class PritatixPay {


    private final static String TAG = PritatixPay.class.getSimpleName();

    /**
     * The volatile field, together with the double null check in getInstance(), means only one
     * instance is ever created.
     */
    private volatile static PritatixPay mInstance;
    /**
     * 缓存下单信息
     */
    private Map<String, Object> mPayInfo;

    /**
     * 传统支付类
     */
    private IPayService mIPayService;

    /**
     * 渠道支付类
     */
    private IChannelPayService mChannelPayService;

    /**
     * 渠道支付方式
     */
    private String mChannelPayName;

    /**
     * Set by sureOrder(). It is the activity that showPayResult() draws on and later finishes, and
     * onDestroy() nulls it.
     */
    private Activity mActivity;

    /**
     *  支付中直接Return
     */
    private boolean isPaying;

    /**
     * 支付回调接口
     */
    private IPayCallback mPayCallback;

    /**
     * 激活方式从配置读取
     * true = 渠道支付  false = 传统支付
     */
    private boolean isChannelPayOnly;

    /**
     * 是否是支付后登录
     */
    private boolean isPayLogin;

    /**
     * Records the channel chosen in sureOrder(). Its code is later saved under the username when a
     * payment succeeds.
     */
    private PayChannelEnum payChannel;

    private PayResultDialog mPayResultDialog;

    // 重置支付状态
    public void resetPayStatus() {
        // 不分渠道支付 / 支付宝等，都强制为false
        this.isPaying = false;
    }

    public static PritatixPay getInstance() {
        if (mInstance == null) {
            synchronized (PritatixPay.class) {
                if (mInstance == null) {
                    mInstance = new PritatixPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * The "payWays" and "channelPay" properties are read only once, because the instance is a
     * singleton.
     */
    private PritatixPay() {
        // 渠道支付
        mChannelPayName = PropertiesUtil.getPropertiesValue("channelPay");
        // 渠道支付只存在 channelPayOnly
        if (TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("payWays")) && !TextUtils.isEmpty(mChannelPayName)
        ) {
            // This is true only when no payWays are configured and a channelPay name is present.
            isChannelPayOnly = true;
        }

    }

    /**
     * 统一支付入口
     *
     * @param activity
     * @param parameters
     * @param payCallback
     */
    public void pay(Activity activity, Map<String, Object> parameters, IPayCallback payCallback) {

        // 缓存下单数据
        mPayInfo = parameters;

        this.mPayCallback = payCallback;

        // The callback is used here without a null check, so payCallback must not be null.
        if (mPayInfo == null) {
            this.mPayCallback.fail(ResUtil.getString(activity, "lt_order_info_null_msg"));
            return;
        }

        // 渠道支付
        if (isChannelPayOnly) {
            // 获取渠道支付实例
            if (mChannelPayService == null) {
                mChannelPayService =
                        PayServiceFactory.getInstance().getChannelPayService
                                (activity);
            }
            // If no channel service can be loaded, the method returns without calling the
            // callback.
            if (mChannelPayService != null) {
                mChannelPayService.pay(activity, mChannelPayName, mPayInfo, mPayCallback);
            }
            return;
        }
        // The flag is true when the "isPayLogin" key is present with any value other than the
        // empty string.
        isPayLogin = (mPayInfo.get("isPayLogin") != null && !"".equals(mPayInfo.get("isPayLogin")));
        // Clearing both services makes onActivityResult() and onDestroy() route only to the
        // service that the new sureOrder() picks.
        mIPayService = null;
        mChannelPayService = null;
        startPayActivity(activity);
    }

    private void startPayActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PayActivity.class);
        // Request code 1 is the value a caller would see in onActivityResult().
        activity.startActivityForResult(intent,1);


    }

    public Map<String, Object> getPayInfo() {
        return mPayInfo;
    }

    /**
     * This method needs mPayInfo from an earlier pay() call. The puts below change the caller's
     * own map, since mPayInfo is the same object.
     */
    public void sureOrder(Activity activity, PayChannelEnum payChannel) {

        this.payChannel = payChannel;

        mActivity = activity;

        // 微信
        if (PayChannelEnum.WECHAT == payChannel
                ) {
            // 检测微信是否安装
            if (!PhoneUtil.isWechatAvailable(mActivity)) {
                ProgressUtil.dismissPayTip();
                Toast.makeText(mActivity, "请安装微信后重试！", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (PayChannelEnum.UNION == payChannel){
            // Only the UNION branch adds "unionVersion" to the order parameters.
            mPayInfo.put("unionVersion", "5.0.0");
        } else if (PayChannelEnum.HUABEI == payChannel){
            mPayInfo.put("payType", "pcredit");
            // HUABEI reuses the ALIPAY service, alias and channel code; only its payType value
            // sets it apart. The field set above still holds HUABEI.
            payChannel = PayChannelEnum.ALIPAY;
        }

        //获取支付实例
        mIPayService =
                PayServiceFactory.getInstance().getPayService(activity,
                        payChannel.getAlias());


        // This check runs before the isPaying guard, so a bad channel is reported even while
        // another payment is in progress.
        if (mIPayService == null) {
            ProgressUtil.dismissPayTip();
            Toast.makeText(mActivity, "支付渠道配置错误", Toast.LENGTH_LONG).show();
            return;
        }

        // 支付中直接Return
        if (isPaying) {
            return;
        }
        isPaying = true;

        String url;
        String payUrl;

        mPayInfo.put("chargeChannel", payChannel.getChannel());
        if (isPayLogin) {
            // payType must be set before setPayLoginCookie(), because the cookie hash includes it.
            mPayInfo.put("payType", payChannel.getChannel());
            setPayLoginCookie(mPayInfo);
            url = SdkConfigManager.getInstance().getUrlApi(PayConstant.PAY_LOGIN_API);
        } else {
            url = SdkConfigManager.getInstance().getUrlApi(PayConstant.PAY_ORDER_API);
        }

        // The final address is the configured pay base URL followed by the API path. The retry
        // logic later swaps out that base part.
        payUrl = SdkConfigManager.getInstance().getPayUrl()+ url;

        ProgressUtil.showPayTip(mActivity, ResUtil.getString(activity, ResId.string.lt_wait_order_msg));
        // isJys 时使用新的下单逻辑
        if (mPayInfo.get("isJys") != null && (Boolean) mPayInfo.get("isJys")) {
            if (PayChannelEnum.ALIPAY == payChannel) {
                // In this mode payType holds a numeric code: 1 for Alipay and 2 for WeChat. This
                // overwrites any value set earlier.
                mPayInfo.put("payType", "1");
            } else if (PayChannelEnum.WECHAT == payChannel) {
                mPayInfo.put("payType", "2");
            }

            // Retry status 0 means the request starts on the primary host.
            dealPayResultNew(payUrl, 0);
        } else {
            dealPayResultOld(payUrl, 0);
        }
    }

    /**
     * 处理支付结果
     * @param payUrl
     * @param retryStatus
     */
    private void dealPayResultOld(final String payUrl, final int retryStatus) {
        String param = payFormat(mPayInfo);
        HttpUtils.asyncPost(payUrl, param, null, new Callable<String>() {
            @Override
            public void call(String resMessage) {
                if (PreCheck.isAnyBlank(resMessage)) {
                    showPayResult(false, (ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg)
                            + "：-1001"));
                    return;
                }

                // On a network error the retry chain goes from status 0 to the first backup host
                // (status 1), then to the second backup host (status 2). After that it reports the
                // error, so there are at most three attempts.
                if (resMessage.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                    if (retryStatus == 0) {
                        dealPayResultOld(payUrl.replace(SdkConfigManager.getInstance().getPayUrl(), "https://pay-backup1.example"), 1);
                        return;
                    } else if (retryStatus == 1) {
                        dealPayResultOld(payUrl.replace("https://pay-backup1.example", "https://pay-backup2.example"), 2);
                        return;
                    }
                    showPayResult(false, resMessage);
                    return;
                }

                // 先判断返回的外部状态
                BaseBean baseBean = null;
                try {
                    baseBean = JsonUtil.getInstance().fromJson(resMessage, BaseBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (baseBean == null) {
                    showPayResult(false, (ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg) + "-1"));
                    return;
                }

                if (!"success".equals(baseBean.getStatus()) && !"1".equals(baseBean.getStatus())) {
                    showPayResult(false, baseBean.getMessage());
                    return;
                }

                String message = baseBean.getMessage();
                if (TextUtils.isEmpty(message)) {
                    // Error suffixes tell the failing step apart: -1 means the outer parse failed,
                    // -9 means the message was empty, -10 means the inner parse failed and -11
                    // means there was no service.
                    showPayResult(false, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg) + "-9");
                    return;
                }

                // 解析内部订单信息
                PayBean payBean = null;
                try {
                    payBean = JsonUtil.getInstance().fromJson(message, PayBean.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (payBean == null) {
                    showPayResult(false, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg) + "-10");
                    return;
                }

                // 补充信息
                mPayInfo.put("pritatixNo", payBean.getPritatixNo());
                // String.valueOf turns a missing key into the text "null", not an empty value.
                payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                payBean.setProductName(String.valueOf(mPayInfo.get("productName")));

                // 是否支付登录
                if (isPayLogin) {
                    payBean.setPayLogin(true);
                } else {
                    payBean.setPayLogin(false);
                }

                // 开始支付
                if (mIPayService != null) {
                    mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
                        @Override
                        public void call(ChannelPayResult result) {
                            showPayResult(result.isSuccess(), result.getMessage());
                        }
                    });
                } else {
                    showPayResult(false, (ResUtil.getString(mActivity, "lt_pay_error_msg") + "-11"));
                }
            }
        });

    }

    /**
     * Same flow and retry chain as dealPayResultOld(), but the response is a PayBaseBean with an
     * integer status that must be 1. Its data field already holds the PayBean, so no second parse
     * is needed.
     */
    private void dealPayResultNew(final String payUrl, final int retryStatus) {
        String param = payFormat(mPayInfo);

        HttpUtils.asyncPost(payUrl, param, null, new Callable<String>() {
            @Override
            public void call(String resMessage) {
                if (PreCheck.isAnyBlank(resMessage)) {
                    showPayResult(false, (ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg)
                            + "：-1001"));
                    return;
                }

                if (resMessage.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                    if (retryStatus == 0) {
                        dealPayResultNew(payUrl.replace(SdkConfigManager.getInstance().getPayUrl(), "https://pay-backup1.example"), 1);
                        return;
                    } else if (retryStatus == 1) {
                        dealPayResultNew(payUrl.replace("https://pay-backup1.example", "https://pay-backup2.example"), 2);
                        return;
                    }
                    showPayResult(false, resMessage);
                    return;
                }

                PayBaseBean baseBean = null;
                try {
                    baseBean = JsonUtil.getInstance().fromJson(resMessage, PayBaseBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (baseBean == null) {
                    showPayResult(false, (ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg) + "-1"));
                    return;
                }

                if (baseBean.getStatus() != 1) {
                    showPayResult(false, baseBean.getMessage());
                    return;
                }

                PayBean payBean = baseBean.getData();
                if (payBean == null) {
                    showPayResult(false, (ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg) + "-10"));
                    return;
                }

                // 补充信息
                mPayInfo.put("pritatixNo", payBean.getPritatixNo());
                payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                payBean.setProductName(String.valueOf(mPayInfo.get("productName")));

                // 是否支付登录
                if (isPayLogin) {
                    payBean.setPayLogin(true);
                } else {
                    payBean.setPayLogin(false);
                }

                // 同步 isJys 标记
                if (mPayInfo.get("isJys") != null && (Boolean) mPayInfo.get("isJys")) {
                    payBean.setJys(true);
                } else {
                    payBean.setJys(false);
                }

                // 开始支付
                if (mIPayService != null) {
                    mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
                        @Override
                        public void call(ChannelPayResult result) {
                            showPayResult(result.isSuccess(), result.getMessage());
                        }
                    });
                } else {
                    showPayResult(false, (ResUtil.getString(mActivity, "lt_pay_error_msg") + "-11"));
                }
            }
        });

    }

    /**
     * 支付后登录 设置cookie
     * @param mPayInfo
     */
    private void setPayLoginCookie(Map<String, Object> mPayInfo) {
        // Hashes "username+game-channelNo*payType/" plus a fixed suffix with MD5. A missing value
        // is added as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(mPayInfo.get("username"));
        sb.append("+");
        sb.append(mPayInfo.get("game"));
        sb.append("-");
        sb.append(mPayInfo.get("channelNo"));
        sb.append("*");
        sb.append(mPayInfo.get("payType"));
        sb.append("/");
        sb.append("PAY_LOGIN_SALT_PLACEHOLDER");
        String cookie = MD5Util.getMD5(sb.toString());
        // Stored under "cookie" so that payFormat() sends it with the rest of the order.
        mPayInfo.put("cookie", cookie);
    }


    /**
     * payInfo 参数统一拼接处理
     *
     * @param paramMap
     * @return
     */
    private String payFormat(Map<String, Object> paramMap) {
        StringBuilder sbr = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                if (!"".equals(sbr.toString())) {
                    sbr.append("&");
                }
                sbr.append(entry.getKey());
                sbr.append("=");
                if ("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
                    sbr.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
                    continue;
                }
                sbr.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
            }
        } catch (Exception e) {
            // If encoding fails, the string built up to that point is still returned.
            BaseUtil.logErrorMsg(TAG, e.getMessage());
        }
        return sbr.toString();
    }


    public boolean isChannelPayOnly() {
        return isChannelPayOnly;
    }

    /**
     * When both services are set, the channel service's result replaces the traditional one. When
     * neither is set, null is returned.
     */
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String resMessage = null;

        // 传统支付结果
        if (mIPayService != null) {
            resMessage = mIPayService.onActivityResult(activity, requestCode, resultCode, data);
        }

        // 渠道支付结果
        if (mChannelPayService != null) {
            resMessage = mChannelPayService.onActivityResult(activity, requestCode, resultCode, data);
        }

        return resMessage;
    }

    /**
     * 显示支付结果并回调
     *
     * @param result
     * @param msg
     */
    public void showPayResult(final boolean result, final String msg) {
        // After onDestroy(), or before any sureOrder(), there is no activity, so the result is
        // dropped and isPaying stays set.
        if (mActivity == null) {
            return;
        }

        // The HTTP callbacks may arrive off the main thread, so the dialog and the flag reset are
        // posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ProgressUtil.dismissPayTip();
                isPaying = false;

                mPayResultDialog = new PayResultDialog(mActivity).
                        setPayResult(result, msg).
                        setBackListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The callback fires only after the user dismisses the dialog, not
                                // when the result arrives.
                                mPayResultDialog.dismiss();

                                if (mPayCallback == null) {
                                    return;
                                }

                                if (result) {
                                    // On success the channel code is saved in the
                                    // PayConstant.FILE_NAME preferences, keyed by the order's
                                    // username.
                                    SharedPreferencesUtil.put(mActivity, PayConstant.FILE_NAME,
                                            (String)mPayInfo.get("username"), payChannel.getChannel());
                                    mPayCallback.success();
                                } else {
                                    mPayCallback.fail(msg);
                                }

                                if(mActivity != null){
                                    // Finishes the activity given to sureOrder(), ending the
                                    // payment screen after the callback.
                                    mActivity.finish();
                                }
                            }
                        }).create();
                mPayResultDialog.show();
            }
        });

    }

    /**
     * 子渠道用来传递错误
     */
    public void payFailNotify(String msg){
        isPaying = false;

        if (mPayCallback == null) {
            return;
        }

        mPayCallback.fail(msg);
    }

    /**
     * onResume
     */
    public void onResume() {
        // Only the channel service gets lifecycle events; the traditional service gets only
        // onDestroy().
        if (mChannelPayService != null) {
            mChannelPayService.onResume();
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        if (mChannelPayService != null) {
            mChannelPayService.onPause();
        }
    }

    /**
     * onRestart
     */
    public void onRestart() {
        if (mChannelPayService != null) {
            mChannelPayService.onRestart();
        }
    }

    /**
     * onStop
     */
    public void onStop() {
        if (mChannelPayService != null) {
            mChannelPayService.onStop();
        }
    }

    /**
     * onStart
     */
    public void onStart() {
        if (mChannelPayService != null) {
            mChannelPayService.onStart();
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        if (mChannelPayService != null) {
            mChannelPayService.onDestroy();
        }
        if (mIPayService != null) {
            mIPayService.onDestroy();
        }
        // Dropping the activity reference turns any later showPayResult() into a no-op.
        mActivity = null;
    }

}
