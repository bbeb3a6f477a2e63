/*
 * Reads a JSON config file and flattens each non-object value into two maps. Both are keyed from
 * its slash path, such as "/client/app_id". One map keeps the path with the value's text. The
 * other keeps a string ClassField under a name made from "agc_" plus the hex SHA-256 of the path.
 * Call parse before the getters. Each parse replaces the root element and both maps. getValue
 * turns a path into that same hashed name to find its value.
 */
package com.huawei.agconnect.agcp;

import com.android.builder.internal.ClassFieldImpl;
import com.android.builder.model.ClassField;
import com.google.common.collect.Maps;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.agconnect.config.impl.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.gradle.api.logging.Logging;

class ConfigParser {

    private static final String RES_NAME_PREFIX = "agc_";
    private static final String RES_TYPE_STRING = "string";
    private static final char PATH_SEPARATOR = '/';

    private final Map<String, ClassField> mValues = Maps.newHashMap();
    private final Map<String, String> mappingValues = Maps.newHashMap();

    private JsonElement rootJsonElement;

    void parse(File config) throws FileNotFoundException, UnsupportedEncodingException, NoSuchAlgorithmException, JsonParseException {
        // Clearing first keeps keys from an earlier file out of the new result.
        mValues.clear();
        mappingValues.clear();

        final Reader reader = new InputStreamReader(new FileInputStream(config), "UTF-8");
        try{
            rootJsonElement = new JsonParser().parse(reader);
            // The empty start path means the top-level key "client" gives "/client" and its child
            // "app_id" gives "/client/app_id".
            toResValues(rootJsonElement, "");
        }finally {
            // Closing in finally releases the file even when parsing throws.
            IOUtils.closeQuietly(reader);
        }
    }

    JsonElement getRootJsonElement(){
        return rootJsonElement;
    }

    Map<String, ClassField> getValues() {
        return mValues;
    }

    Map<String, String> getMappingValues() {
        return mappingValues;
    }

    /**
     * Returns "" both when hashing fails and when no value is stored for the path. Paths that end
     * at a JSON object are never stored.
     */
    String getValue(String path) {
        String name;
        try{
            name = toName(path);
        }catch (Exception e){
            return "";
        }
        ClassField value = mValues.get(name);
        return value != null ? value.getValue() : "";
    }

    private void toResValues(JsonElement element, String path) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (element.isJsonObject()) {
            JsonObject jsonObj = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
                toResValues(entry.getValue(), path + PATH_SEPARATOR + entry.getKey());
            }
        }
        else {
            String name = toName(path);
            String value = toValue(element);

            Logging.getLogger(getClass()).info("--I- " + name + "(" + path + ") = " + value);
            mValues.put(name, new ClassFieldImpl(RES_TYPE_STRING, name, value));
            // mapping file
            mappingValues.put(path, value);
        }
    }

    /**
     * The name depends only on the path, so parse and getValue always produce the same key for the
     * same path.
     */
    static String toName(String path) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return RES_NAME_PREFIX + Hex.encodeHexString(sha256(path.getBytes("UTF-8")));
    }

    /**
     * Primitives give their plain text. Where getAsString throws, as for JSON null or an array
     * with several elements, the element's JSON text is used instead.
     */
    private static String toValue(JsonElement element) {
        try {
            return element.getAsString();
        } catch (Exception e) {
            return element.toString();
        }
    }

    private static byte[] sha256(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
