/*
 * Blocking HTTP helpers built on HttpURLConnection that fetch a string, a JSON object decoded with
 * Gson, or a file, and post a string body. Before each https request the process-wide default SSL
 * socket factory is replaced with a freshly initialised TLS context, and every https connection
 * gets the shared HOSTNAME_VERIFIER. httpGetJson decodes what httpGet returns, and httpPostJson
 * decodes what httpPost returns. On failure the GET helpers mostly return null, while httpPost
 * returns a JSON error string from makeErrorInfo.
 */
package com.pritatix.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

@Deprecated
public class HttpUtil {
    public HttpUtil() {

    }

    /**
     * Built once when the class loads and shared by every https connection the request methods
     * open.
     */
    static final HostnameVerifier HOSTNAME_VERIFIER = createHostnameVerifier();

    /**
     * Accepts a host only when it is non-empty, not in VERIFY_HOST_NAME_ARRAY, and accepted by the
     * platform default verifier, so it never accepts a host the default would reject.
     */
    public static final HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                if (TextUtils.isEmpty(hostname))
                    return false;
                // VERIFY_HOST_NAME_ARRAY is read on each call, not when the verifier is created,
                // so declaring it after HOSTNAME_VERIFIER is harmless. While the array is empty this
                // check never rejects.
                if (Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname))
                    return false;
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Host names listed here are refused even when the default verifier would accept them.
     */
    private static String[] VERIFY_HOST_NAME_ARRAY = new String[]{

    };

    /**
     * 获取字符串数据
     */
    public static String httpGet(String strUrl, int timeout) {

        // Returns the body on HTTP 200, or null for an empty body or any exception. Any other
        // status returns the network-abnormal message plus the code, e.g. 404 gives
        // LT_NETWORK_ABNORMAL_MSG + "：404".
        int code = 0;
        try {
            URL url = null;
            String rStr = "";
            HttpURLConnection connection = null;
            // Called for both http and https URLs, and it changes the default factory for every
            // HttpsURLConnection the process opens later. Null key and trust managers make the
            // installed providers' defaults apply.
            initDefaultSslSocketFactory();
            url = new URL(strUrl);
            Log.d(ConstantUtil.TAG, strUrl);
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(HOSTNAME_VERIFIER);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            connection.connect();
            Log.d(ConstantUtil.TAG, connection.getResponseCode() + "");
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                InputStream in = connection.getInputStream();
                StringBuilder sb = new StringBuilder();
                String readline = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                // readLine drops line terminators, so a body "a\nb" comes back as "ab".
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }

                rStr = sb.toString();
                br.close();
                if (connection != null) {
                    connection.disconnect();
                }
                // An empty 200 body is treated as a failure and yields null.
                if (rStr == null || "".equals(rStr)) {
                    Log.d(ConstantUtil.TAG, "网络连接异常");
                    return null;
                }
                Log.d(ConstantUtil.TAG, rStr);
                return rStr;
            } else {
                Log.d(ConstantUtil.TAG, "网络读取失败");
                code = connection.getResponseCode();
                connection.disconnect();
                return SdkConstant.LT_NETWORK_ABNORMAL_MSG + "：" + code;
            }
        } catch (SSLPeerUnverifiedException se) {
            ExceptionReportUtil.report(strUrl + "," + se.getMessage());
        } catch (Exception e) {
            ExceptionReportUtil.report(strUrl + "," + e.getMessage());
            return null;
        }
        return null;
    }

    public static <T> T httpGetJson(Class<T> clazz, String strUrl, int timeout) {

        // A non-200 result is a plain text message rather than null, so it reaches Gson. Any parse
        // exception is printed and gives null.
        String rStr = httpGet(strUrl, timeout);
        if (rStr == null || "".equals(rStr)) {
            Log.d(ConstantUtil.TAG, "网络连接异常");
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(rStr, clazz);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    /**
     * Writes to strFilePath, replacing existing content, and returns the File only when the byte
     * count matches the announced length.
     */
    public static File httpGetFile(String strFilePath, String strUrl, int timeout) {

        try {
            URL url = null;
            HttpURLConnection connection = null;
            initDefaultSslSocketFactory();
            url = new URL(strUrl);
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(HOSTNAME_VERIFIER);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }


            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            connection.connect();
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                File file = new File(strFilePath);

                byte[] buffer = new byte[1024];
                int readSize = 0;
                // Counts the bytes written, for comparison with the Content-Length below.
                int totalRead = 0;
                // getContentLength is -1 when the server sends no length, e.g. a chunked body. Then
                // the whole stream is the file.
                long fileSize = connection.getContentLength();
                // The streams and the connection are released also when a read or write fails.
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    while ((readSize = in.read(buffer)) != -1) {
                        out.write(buffer, 0, readSize);
                        totalRead += readSize;
                    }
                } finally {
                    connection.disconnect();
                }
                // Example: with Content-Length 2048 and a stream that ends after 1500 bytes, this
                // logs and returns null, but the 1500 bytes stay in the file.
                if (fileSize == -1 || fileSize == totalRead) {
                    return file;
                } else {
                    Log.d(ConstantUtil.TAG, "文件未下载完");
                }
            } else {
                // A non-200 status produces no file and returns null.
                Log.d(ConstantUtil.TAG, "网络读取失败");
                connection.disconnect();
            }
        } catch (SSLPeerUnverifiedException se) {
            ExceptionReportUtil.report(strUrl + "," + se.getMessage());
        } catch (Exception e) {
            ExceptionReportUtil.report(strUrl + "," + e.getMessage());
        }
        return null;
    }


    public static <T> T httpPostJson(Class<T> clazz, String strUrl, String strJson, int timeout) {

        // httpPost never returns null: failures come back as makeErrorInfo JSON, which Gson
        // decodes into clazz like a normal response.
        String rStr = httpPost(strUrl, strJson, timeout);

        Log.d(ConstantUtil.TAG, rStr);
        try {
            Gson gson = new Gson();
            return gson.fromJson(rStr, clazz);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 向服务器传字符串数据
     */
    public static String httpPost(String strUrl, String strJson, int timeout) {

        // Unlike the GET helpers, the default SSL socket factory is reset here only for https
        // URLs.
        try {
            URL url = null;
            String rStr = "";
            HttpURLConnection connection = null;
            Log.d(ConstantUtil.TAG, strUrl + "\n" + strJson);
            url = new URL(strUrl);
            if (url.getProtocol().toLowerCase().equals("https")) {
                initDefaultSslSocketFactory();
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(HOSTNAME_VERIFIER);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);


            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Every "=null" in the body becomes "=" before UTF-8 encoding, e.g. "a=null&b=1" is
            // sent as "a=&b=1".
            connection
                    .getOutputStream()
                    .write(strJson.replace("=null", "=").getBytes("utf-8"));
            connection.getOutputStream().flush();
            connection.getOutputStream().close();


            // getResponseCode sends the request and waits for the status line, so the body must be
            // fully written before this.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                InputStream in = connection.getInputStream();
                StringBuilder sb = new StringBuilder();
                String readline = "";

                BufferedReader br = new BufferedReader(new InputStreamReader(in,
                        "UTF-8"));

                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }

                rStr = sb.toString();

                br.close();


                if (connection != null) {
                    connection.disconnect();
                }
                if (rStr == null || "".equals(rStr)) {

                    // Error types: -9 for an empty 200 body, -8 for any exception, and otherwise
                    // the HTTP status code.
                    return makeErrorInfo(-9, "获取数据失败，请重试");
                }
                return rStr;
            } else {
                int code = connection.getResponseCode();
                connection.disconnect();
                return makeErrorInfo(code, SdkConstant.LT_NETWORK_ABNORMAL_MSG);
            }
        } catch (Exception e) {
            ExceptionReportUtil.report(strUrl + "," + e.getMessage());
            return makeErrorInfo(-8, "网络异常，请检查您的网络后重试");
        }
    }

    /**
     * 以系统默认的证书校验初始化 https 连接
     */
    private static void initDefaultSslSocketFactory() {
        // If creating or initialising the context fails, the stack trace is printed and the
        // previous default factory stays in place.
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接错误信息
     *
     * @param type    错误类型
     * @param message 错误信息
     */
    public static String makeErrorInfo(int type, String message) {
        // Type is written as a quoted string and message is inserted unescaped. For example, (-9,
        // "x") gives {"status": "error","type": "-9","message": "x"}, so message must hold no
        // quote or backslash for the output to stay valid JSON.
        StringBuffer msg = new StringBuffer();
        msg.append("{\"status\": \"")
                .append("error")
                .append("\",\"type\": \"")
                .append(type)
                .append("\",\"message\": \"")
                .append(message)
                .append("\"}");
        return msg.toString();
    }
}
