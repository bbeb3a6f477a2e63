/*
 * Blanks the userName in a login callback JSON string through the JsonUtil singleton; the class
 * holds no state and is reached through a lazily built holder singleton.
 */
package com.pritatix.sdk.filter;

import com.google.gson.JsonSyntaxException;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.util.JsonUtil;

import java.util.Map;

public class CommonFilter {

    private CommonFilter() {

    }

    private static class CommonFilterHolder {
        private static final CommonFilter INSTANCE = new CommonFilter();
    }

    public static CommonFilter getInstance() {
        return CommonFilterHolder.INSTANCE;
    }

    /**
     * 过滤登录回调数据，清空其中的userName
     */
    @SuppressWarnings("unchecked")
    public String loginCallBackFilter(String data) {
        // The typed LoginBackBean parse is tried first, and the text is read as a generic map only
        // when that gives null; the map is rewritten only if it has a userName key. Malformed JSON
        // yields an empty string, while other exceptions propagate.
        try {
            LoginBackBean loginBackBean = JsonUtil.getInstance().fromJson(data, LoginBackBean.class);
            if (loginBackBean != null) {
                loginBackBean.setUserName("");
                return JsonUtil.getInstance().toJson(loginBackBean);
            }
            Map<String, Object> dataMap = JsonUtil.getInstance().fromJson(data, Map.class);
            if (dataMap != null && dataMap.containsKey("userName")) {
                dataMap.put("userName", "");
                return JsonUtil.getInstance().toJson(dataMap);
            }
            return "";
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return "";
    }
}
