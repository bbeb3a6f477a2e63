/*
 * Talks to a community service over HTTP GET. One request returns an entry URL that is then opened
 * in MicroWebActivity. The other asks whether a red dot should show and reports "1" or "0" to a
 * callback. The action field of the JSON parameter passed to microCommunity chooses between the
 * two. Endpoint URLs, game and channel are read once when the instance is built and are shared by
 * every later call, and responses from HttpUtils.asyncGet are parsed into MicroReturnBean, where
 * code 2000 means success.
 */
package com.pritatix.sdk.micro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 微社区功能
 */

public class MicroHelper {
    private static final String TAG = "com.pritatix.sdk.micro";
    private static final String MICRO_ENTRY_API = "microEntry";
    private static final String MICRO_RED_API = "microRed";
    /**
     * Default endpoint, replaced in init by the configured microEntry URL when that value is
     * non-blank.
     */
    private String mMicroEntryUrl = "https://community.example/api/micro/login/enter_info";
    private String mMicroRedUrl = "https://community.example/api/micro/micro_red/enter_position";
    private String mGame;
    private String mChannelNo;

    /**
     * The constructor is public, but getInstance always returns the single instance built lazily
     * by the holder class.
     */
    public MicroHelper() {
        init();
    }

    private static class MicroHelperHolder {
        private static final MicroHelper INSTANCE = new MicroHelper();
    }

    public static MicroHelper getInstance() {
        return MicroHelperHolder.INSTANCE;
    }

    /**
     * Runs once per instance, so configuration changes made afterwards are not seen by the
     * singleton.
     */
    private void init() {
        if (!PreCheck.isAnyBlankOrNull(SdkConfigManager.getInstance().getUrlApi(MICRO_ENTRY_API)))  {
            mMicroEntryUrl = SdkConfigManager.getInstance().getUrlApi(MICRO_ENTRY_API);
        }
        if (!PreCheck.isAnyBlankOrNull(SdkConfigManager.getInstance().getUrlApi(MICRO_RED_API)))  {
            mMicroRedUrl = SdkConfigManager.getInstance().getUrlApi(MICRO_RED_API);
        }
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    /**
     * 微社区入口，
     * {"action":"1","nickname":"用户昵称","token":"移动登录token","userId":"用户ID","config":""}
     * @param param json参数
     * @param callable action为1时进入微社区，否则查询红点并通过该回调返回
     */
    public void microCommunity(Activity activity, String param, Callable callable) {
        try {
            // A blank parameter returns without calling the callback at all.
            if (PreCheck.isAnyBlank(param)) {
                BaseUtil.logDebugMsg(TAG, "参数为空");
                return;
            }
            // Any exception while parsing or reading the fields is printed and swallowed, so the
            // callback is never called in that case.
            Map<String, String> data = JsonUtil.getInstance().fromJson(param, Map.class);
            String action = data.get("action");
            String nickname = data.get("nickname");
            String token = data.get("token");
            String userId = data.get("userId");
            String config = data.get("config");
            // Only the exact string "1" opens the community; any other action, including a missing
            // one, runs the red-dot query with the callback.
            if ("1".equals(action)) {
                 openMicro(activity, nickname, token, userId, config);
            } else {
                getMicroRed(token, userId, callable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * 打开微社区
     * @param token 登录返回用户信息中的token，不是sid
    */
    private void openMicro(final Activity activity, String nickname, String token, String userId, String config) {
        try {
            // game and channelNo go in unencoded, while the user values are URL-encoded. For
            // nickname "a b", token "t" and userId "7", the query ends with
            // nickname=a+b&token=t&userId=7. A null nickname, token or userId makes
            // URLEncoder.encode throw, which the outer catch swallows, so no request is sent.
            String params = String.format("channelNo=%s&game=%s&nickname=%s&token=%s&userId=%s",
                    mChannelNo, mGame, URLEncoder.encode(nickname, "UTF-8"), URLEncoder.encode(token, "UTF-8"),
                    URLEncoder.encode(userId, "UTF-8"));
            // config is appended only when non-empty, so otherwise the server sees no config key
            // at all.
            if (config != null && !config.isEmpty()) {
                params += "&config=" + URLEncoder.encode(config, "UTF-8");
            }
            HttpUtils.asyncGet(mMicroEntryUrl, params, new Callable<String>() {
                @Override
                public void call(String response) {
                    // Each failure shows a toast with its own number: 1001 for a blank response,
                    // -1001 for the network-abnormal marker, 1002 for an unparseable body and 1003
                    // for success without an enter URL.
                    if (PreCheck.isAnyBlank(response)) {
                        Toast.makeText(activity, "小雷村正在建设中~（1001）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                        Toast.makeText(activity, "网络请求异常，请稍后再试：-1001", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MicroReturnBean microReturnBean = null;
                    // Parse errors are caught here so they fall into the null branch below instead
                    // of escaping the callback.
                    try {
                        microReturnBean = JsonUtil.getInstance().fromJson(response, MicroReturnBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 首先不可为空，为空不跳转
                    if (microReturnBean == null) {
                        Toast.makeText(activity, "小雷村正在建设中~（1002）", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // 成功之后，具体数据也不能为空，enterUrl也不能为空，为空不跳转。
                        if (microReturnBean.getCode() == 2000) {
                            if (microReturnBean.getData() == null || PreCheck.isAnyBlank(microReturnBean.getData().getEnterUrl())) {
                                Toast.makeText(activity, "小雷村正在建设中~（1003）", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String microUrl = microReturnBean.getData().getEnterUrl();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", microUrl);
                            Intent intent = new Intent();
                            intent.setClass(activity, MicroWebActivity.class);
                            intent.putExtras(bundle);
                            // The entry URL travels to MicroWebActivity under the "url" extra.
                            activity.startActivity(intent);

                        } else {
                            // For any code other than 2000, the server message and code are shown;
                            // a code of 4001 with message X shows "X：4001".
                            Toast.makeText(activity, microReturnBean.getMsg() + "：" + microReturnBean.getCode(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询微社区红点
     * @param token  登录返回用户信息中的token，不是sid
     * @param callable 查询红点回调，0-没有，1-有红点
    */
    private void getMicroRed(String token, String userId, final Callable callable) {
        try {
            // Same query layout as openMicro without nickname or config; a null token or userId
            // throws and is swallowed, leaving the callback uncalled.
            String params = String.format("channelNo=%s&game=%s&token=%s&userId=%s",
                    mChannelNo, mGame, URLEncoder.encode(token, "UTF-8"), URLEncoder.encode(userId, "UTF-8"));
            HttpUtils.asyncGet(mMicroRedUrl, params, new Callable<String>() {
                @Override
                public void call(String response) {
                    // Once a response arrives and a callback is given, exactly one value is
                    // reported. It is "1" only for code 2000 with data whose isIsShow is true, and
                    // "0" for everything else. Unlike openMicro, there is no check for the
                    // network-abnormal marker, so such text goes to the parser.
                    if (PreCheck.isAnyBlank(response)) {
                        if (callable != null) {
                            callable.call("0");
                        }
                        BaseUtil.logDebugMsg(TAG, "获取微社区红点失败（1001）");
                        return;
                    }
                    MicroReturnBean microReturnBean = null;
                    try {
                        microReturnBean = JsonUtil.getInstance().fromJson(response, MicroReturnBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (microReturnBean == null) {
                        if (callable != null) {
                            callable.call("0");
                        }
                        BaseUtil.logDebugMsg(TAG, "获取微社区红点失败（1002）");
                    } else {
                        // 2000 成功
                        if (microReturnBean.getCode() == 2000) {
                            if (microReturnBean.getData() == null) {
                                if (callable != null) {
                                    callable.call("0");
                                }
                                BaseUtil.logDebugMsg(TAG, "获取微社区红点失败（1003）");
                                return;
                            }
                            if (callable != null) {
                                if (microReturnBean.getData().isIsShow()) {
                                    callable.call("1");
                                } else {
                                    callable.call("0");
                                }
                            }
                        } else {
                            if (callable != null) {
                                callable.call("0");
                            }
                            BaseUtil.logDebugMsg(TAG, microReturnBean.getMsg() + "：" + microReturnBean.getCode());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
