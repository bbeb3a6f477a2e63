package com.pritatix.sdk.filter;

import com.google.gson.JsonSyntaxException;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.util.JsonUtil;

import java.util.Map;

public class CommonFilter {

    private CommonFilter() {

    }

    private static class CommonFilterHodel {
        private static final CommonFilter INSTANCE = new CommonFilter();
    }

    public static CommonFilter getInstanse() {
        return CommonFilterHodel.INSTANCE;
    }

    /**
     * 过滤登录回调数据，清空其中的userName
     */
    @SuppressWarnings("unchecked")
    public String loginCallBackFilter(String data) {
        try {
            LoginBackBean loginBackBean = (LoginBackBean) JsonUtil.getInstance().fromJson(data, LoginBackBean.class);
            if (loginBackBean != null) {
                loginBackBean.setUserName("");
                return JsonUtil.getInstance().toJson(loginBackBean);
            }
            Map<String, Object> datamap = (Map) JsonUtil.getInstance().fromJson(data, Map.class);
            if (datamap != null && datamap.containsKey("userName")) {
                datamap.put("userName", "");
                return JsonUtil.getInstance().toJson(datamap);
            }
            return "";
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return "";
    }
}
