/*
 * Provides a lazily built shared Gson, plus a parser that turns a JSON object string into nested
 * Java maps, lists and scalars. fromJson builds its own Gson with MapTypeAdapter registered for
 * Map<String,Object>. The adapter reads each token and calls itself for array elements and object
 * values, so nested data keeps the same shape. Whole-number JSON values come back as Long instead
 * of the Double that Gson gives by default.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built Gson to other
     * threads.
     */
    private static volatile Gson _instance;
    /**
     * 获取Gson单例对象
     * @return
     */
    public static Gson getInstance(){
        if (_instance == null){
            synchronized (JsonUtil.class){
                if (_instance == null){
                    _instance = new Gson();
                }
            }
        }
        return _instance;
    }

    /**
     * Returns null when parsing throws, after printing the stack trace; nothing is rethrown. The
     * shared instance from getInstance is not used here.
     */
    public static Map<String, Object> fromJson(String strJson) {
        final TypeToken<Map<String, Object>> typeToken = new TypeToken<Map<String, Object>>() {
        };

        Gson gson = new GsonBuilder().
                registerTypeAdapter(typeToken.getType(),
                        new MapTypeAdapter()).create();
        try {
            return gson.<Map<String, Object>>fromJson(strJson, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class MapTypeAdapter extends TypeAdapter<Object> {
        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps the keys in the order they appear in the JSON text.
                    Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    // Every number is first read as a double and then narrowed when possible.
                    // Example: 42 and 42.0 both become the Long 42, and 4.5 stays a Double. 1e20
                    // is above Long.MAX_VALUE, so it is returned as a Double before the cast,
                    // which would clamp it.
                    double dbNum = in.nextDouble();

                    // 数字超过long的最大值，返回浮点类型
                    if (dbNum > Long.MAX_VALUE) {
                        return dbNum;
                    }

                    // 判断数字是否为整数值
                    long lngNum = (long) dbNum;
                    if (dbNum == lngNum) {
                        return lngNum;
                    } else {
                        return dbNum;
                    }

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                default:
                    // Tokens that are not values, such as a name or an end marker peeked here, are
                    // rejected.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Object o) {

        }
    }
}
