package com.pritatix.sdk.util;

import java.net.URLEncoder;
import java.util.Map;

public class ObjectUtil {

    public static String toJson(Map<?, ?> map) {
        return JsonUtil.getInstance().toJson(map);
    }

    public static String getObjectToJsonString(Object object) {
        return JsonUtil.getInstance().toJson(object);
    }

    /**
     * The map as a form body, "k1=v1&k2=v2", values URL-encoded as UTF-8.
     */
    public static String map2HttpParams(Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every pair except the first gets an "&" in front, so {a=1, b="x y"} becomes
                // "a=1&b=x+y".
                if (body.length() > 0) {
                    body.append("&");
                }
                // Only values are encoded, not keys. A null value is sent as the text "null", and
                // pairs follow the map's iteration order.
                body.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
