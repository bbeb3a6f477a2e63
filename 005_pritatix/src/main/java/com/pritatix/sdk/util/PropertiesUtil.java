/*
 * Reads app settings from asset .properties files into one static Properties table, and also loads
 * and stores standalone .properties files on disk. The first defaultProperties call, of either
 * overload, creates the instance and fills the table. Any later call returns that instance without
 * loading again. getPropertiesValue and getPropertiesValues read that table; before the first
 * defaultProperties call it is null, and they give "" or null. loadConfig and saveConfig use their
 * own Properties objects and leave the shared table untouched.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    /**
     * Key names passed to getPropertiesValue.
     */
    public static String GAME = "game";
    public static String GAME_NAME = "gameName";
    public static String HAD_LOGINED = "logined";
    public static String NOLOGIN = "nologin";
    public static String LOADING = "loading";
    public static String SYSTEM_ERROR = "systemError";
    public static String LOG_SWITCH = "pritatixLog";
    public static String CHANNEL_TYPE = "channelType";
    public static String CHANNEL_PAY_PROXY = "payProxy";
    public static String SDK_VERSION_NAME = "sdkVersionName";
    public static String SDK_VERSION_CODE = "versionCode";


    private static PropertiesUtil _instance = null;
    private static Properties properties = null;
    private static String PROPERTY_NAME = "pritatix.properties";
    private static String PROPERTY_SDKCONFIG = "sdkConfig.properties";
    private static String PROPERTY_VERSION = "version.properties";

    /**
     * The table is static, so it is created once and kept even if more instances are made.
     */
    public PropertiesUtil() {
        if (null == properties) {
            properties = new Properties();
        }

    }

    /**
     * The three asset files load in order into the same table, so a key in a later file overrides
     * an earlier one. _instance is set before loading. If an open throws, the remaining files are
     * skipped, and later calls return the partly filled instance without trying again.
     */
    public static synchronized PropertiesUtil defaultProperties(Context context) {
        try {
            if (_instance == null) {
                _instance = new PropertiesUtil();
                try (InputStream in = context.getAssets().open(PROPERTY_NAME)) {
                    properties.load(in);
                }

                try (InputStream in = context.getAssets().open(PROPERTY_SDKCONFIG)) {
                    properties.load(in);
                }

                try (InputStream in = context.getAssets().open(PROPERTY_VERSION)) {
                    properties.load(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _instance;
    }

    /**
     * Has an effect only as the first defaultProperties call. A null or empty name falls back to
     * pritatix.properties, and only that one file is read.
     */
    public static synchronized PropertiesUtil defaultProperties(Context context,
                                                                String propertyName) {
        try {
            if (_instance == null) {
                _instance = new PropertiesUtil();
                String name = null == propertyName || "".equals(propertyName) ? PROPERTY_NAME : propertyName;
                try (InputStream in = context.getAssets().open(name)) {
                    properties.load(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _instance;
    }

    /**
     * propertyName:属性文件中属性key
     * properties.getProperty(propertyName):获取属性key所对应的数据, 不存在时返回空字符串
     * 
     * @param propertyName
     * @return
     */
    public static String getPropertiesValue(String propertyName) {
        String value = "";

        try {
            String data = properties.getProperty(propertyName);
            if (!TextUtils.isEmpty(data)) {
                // Properties.load(InputStream) reads bytes as ISO-8859-1, so UTF-8 text in the
                // file arrives as one char per byte. Turning those chars back into bytes and
                // decoding as UTF-8 restores the characters, while ASCII values pass through
                // unchanged.
                data = new String(data.getBytes("ISO-8859-1"), "utf-8");
                value = data;
            }

        } catch (Exception e) {
            // A null table (defaultProperties not called yet) or a decoding error leaves value as
            // "".
            e.printStackTrace();
        }

        return value;
    }

    public static String[] getPropertiesValues(String propertyName, String separator) {
        String strConfig = getPropertiesValue(propertyName);
        // An absent or empty key gives null, not an empty array.
        if (TextUtils.isEmpty(strConfig)) {
            return null;
        }
        // separator is a regular expression, and split drops trailing empty pieces. Example: "a, b
        // ,c" with "," gives a, b and c after trimming.
        String[] configs = strConfig.split(separator);
        for (int i = 0; i < configs.length; i++) {
            configs[i] = configs[i].trim();
        }
        return configs;
    }

    /**
     * Never returns null: a missing file or a read error yields an empty Properties.
     */
    public static Properties loadConfig(String folderName, String fileName) {

        Properties properties = new Properties();

        try {

            String filePath = folderName + File.separator + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    properties.load(fis);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return properties;
    }

    public static boolean saveConfig(String folderName, String fileName, Properties prop) {
        try {
            File dir = new File(folderName);
            if (!dir.exists()) {
                // mkdir creates only the last folder level. If a parent folder is missing, the
                // write below throws and false is returned.
                dir.mkdir();
            }

            File configFile = new File(dir, fileName);
            if (!configFile.exists()) {
                configFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(configFile);
            // store writes a comment line for the empty comment and a date line before the
            // entries, escaping non-ASCII characters.
            prop.store(out, "");
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
