package com.pritatix.sdk.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * http 请求工具类
 */
public class HttpUtils {
    /**
     * Default timeouts in milliseconds, used by the overloads that take none; 5000 is five
     * seconds.
     */
    private static int DEFAULT_CONNECT_TIMEOUT = 5000;
    private static int DEFAULT_READ_TIMEOUT = 5000;

    private HttpUtils() {
    }

    /**
     * http POST请求
     *
     * @param url    请求地址
     * @param params 传递参数
     */
    public static String post(String url, Map<String, Object> params) {
        return post(url, params, null);
    }

    /**
     * http POST请求
     *
     * @param url  请求地址
     * @param body 主报文
     */
    public static String post(String url, String body) {
        return post(url, body, null);
    }

    /**
     * http POST请求
     *
     * @param url     请求地址
     * @param params  传递参数
     * @param headers 报文头信息
     */
    public static String post(String url, Map<String, Object> params, Map<String, String> headers) {
        // POST bodies built from a map are URL-encoded form bodies, as the GET queries are.
        return post(url, handleParams(params, true), headers);
    }

    /**
     * http POST请求
     *
     * @param url     请求地址
     * @param body    主报文
     * @param headers 报文头信息
     */
    public static String post(String url, String body, Map<String, String> headers) {
        return post(url, body, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    /**
     * http POST请求
     *
     * @param url          请求地址
     * @param params       传递参数
     * @param httpTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     */
    public static String post(String url, Map<String, Object> params, Map<String, String> headers, int httpTimeout, int readTimeout) {
        return post(url, handleParams(params, true), headers, httpTimeout, readTimeout);
    }

    /**
     * http POST请求
     *
     * @param url          请求地址
     * @param body         主报文
     * @param httpTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     */
    public static String post(String url, String body, Map<String, String> headers, int httpTimeout, int readTimeout) {
        return fetch("POST", url, body, headers, httpTimeout, readTimeout);
    }

    /**
     * http GET请求
     *
     * @param url          请求地址
     * @param params       传递参数
     */
    public static String get(String url, Map<String, Object> params) {
        return get(url, params, null);
    }

    /**
     * http GET请求
     *
     * @param url          请求地址
     * @param body         主报文
     */
    public static String get(String url, String body) {
        return get(url, body, null);
    }

    /**
     * http GET请求
     *
     * @param url          请求地址
     * @param params       传递参数
     * @param headers      报文头信息
     */
    public static String get(String url, Map<String, Object> params, Map<String, String> headers) {
        return get(url, handleParams(params, true), headers);
    }

    /**
     * http GET请求
     *
     * @param url          请求地址
     * @param body     主报文
     * @param headers      报文头信息
     */
    public static String get(String url, String body, Map<String, String> headers) {
        return get(url, body, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    /**
     * http GET请求
     *
     * @param url          请求地址
     * @param params       传递参数
     * @param headers      报文头信息
     * @param httpTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     */
    public static String get(String url, Map<String, Object> params, Map<String, String> headers, int httpTimeout, int readTimeout) {
        return get(url, handleParams(params, true), headers, httpTimeout, readTimeout);
    }

    /**
     * http GET请求
     *
     * @param url          请求地址
     * @param body     主报文
     * @param headers      报文头信息
     * @param httpTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     */
    public static String get(String url, String body, Map<String, String> headers, int httpTimeout, int readTimeout) {
        StringBuilder builder = new StringBuilder();
        // body is appended after "?" exactly as given, so it must already be an encoded query
        // string, e.g. "a=1&b=x+y". A null body adds no query.
        url = body == null ? url : builder.append(url).append("?").append(body).toString();
        return fetch("GET", url, null, headers, httpTimeout, readTimeout);
    }

    /**
     * 异步http POST请求
     *
     * @param url      请求地址
     * @param params   传递参数
     * @param callable 回调函数
     */
    public static AsyncTask asyncPost(String url, Map<String, Object> params, Callable<String> callable) {
        return asyncPost(url, params, null, callable);
    }

    /**
     * 异步http POST请求
     *
     * @param url      请求地址
     * @param body     主报文
     * @param callable 回调函数
     */
    public static AsyncTask asyncPost(String url, String body, Callable<String> callable) {
        return asyncPost(url, body, null, callable);
    }

    /**
     * 异步http POST请求
     *
     * @param url      请求地址
     * @param params   传递参数
     * @param headers  报文头信息
     * @param callable 回调函数
     */
    public static AsyncTask asyncPost(String url, Map<String, Object> params, Map<String, String> headers, Callable<String> callable) {
        return asyncPost(url, handleParams(params, true), headers, callable);
    }

    /**
     * 异步http POST请求
     *
     * @param url      请求地址
     * @param body     传递参数
     * @param headers  报文头信息
     * @param callable 回调函数
     */
    public static AsyncTask asyncPost(String url, String body, Map<String, String> headers, Callable<String> callable) {
        return asyncPost(url, body, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callable);
    }

    /**
     * 异步http POST请求
     *
     * @param url         请求地址
     * @param params      传递参数
     * @param headers     报文头信息
     * @param httpTimeout 连接超时时间
     * @param readTimeout 读取超时时间
     * @param callable    回调函数
     */
    public static AsyncTask asyncPost(String url, Map<String, Object> params, Map<String, String> headers, int httpTimeout, int readTimeout, Callable<String> callable) {
        return asyncPost(url, handleParams(params, true), headers, httpTimeout, readTimeout, callable);
    }

    /**
     * 异步http POST请求
     *
     * @param url          请求地址
     * @param body         主报文
     * @param headers      报文头信息
     * @param connectTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     * @param callable     回调函数
     */
    public static AsyncTask asyncPost(String url, String body, Map<String, String> headers, int connectTimeout, int readTimeout, Callable<String> callable) {
        return handleAsyncTask("POST", url, body, headers, connectTimeout, readTimeout, callable);
    }

    /**
     * 异步http GET请求
     *
     * @param url      请求地址
     * @param params   传递参数
     * @param callable 回调函数
     */
    public static AsyncTask asyncGet(String url, Map<String, Object> params, Callable<String> callable) {
        return asyncGet(url, params, null, callable);
    }

    /**
     * 异步http GET请求
     *
     * @param url      请求地址
     * @param body     主报文
     * @param callable 回调函数
     */
    public static AsyncTask asyncGet(String url, String body, Callable<String> callable) {
        return asyncGet(url, body, null, callable);
    }

    /**
     * 异步http GET请求
     *
     * @param url      请求地址
     * @param params   传递参数
     * @param headers  报文头信息
     * @param callable 回调函数
     */
    public static AsyncTask asyncGet(String url, Map<String, Object> params, Map<String, String> headers, Callable<String> callable) {
        return asyncGet(url, handleParams(params, true), headers, callable);
    }

    /**
     * 异步http GET请求
     *
     * @param url      请求地址
     * @param body     主报文
     * @param headers  报文头信息
     * @param callable 回调函数
     */
    public static AsyncTask asyncGet(String url, String body, Map<String, String> headers, Callable<String> callable) {
        return asyncGet(url, body, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callable);
    }

    /**
     * 异步http GET请求
     *
     * @param url          请求地址
     * @param params       传递参数
     * @param headers      报文头信息
     * @param httpTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     * @param callable     回调函数
     */
    public static AsyncTask asyncGet(String url, Map<String, Object> params, Map<String, String> headers, int httpTimeout, int readTimeout, Callable<String> callable) {
        return asyncGet(url, handleParams(params, true), headers, httpTimeout, readTimeout, callable);
    }

    /**
     * 异步http GET请求
     *
     * @param url          请求地址
     * @param body         主报文
     * @param headers      报文头信息
     * @param connectTimeout  连接超时时间
     * @param readTimeout  读取超时时间
     * @param callable     回调函数
     */
    public static AsyncTask asyncGet(String url, String body, Map<String, String> headers, int connectTimeout, int readTimeout, Callable<String> callable) {
        StringBuilder builder = new StringBuilder();
        url = body == null ? url : builder.append(url).append("?").append(body).toString();
        return handleAsyncTask("GET", url, null, headers, connectTimeout, readTimeout, callable);
    }


    /**
     * 异步http 请求
     *
     * @param method       请求方法,POST/GET等
     * @param url          请求地址
     * @param callable     回调函数
     */
    private static AsyncTask handleAsyncTask(final String method, String url, String body, final Map<String, String> headers, int connectTimeout, int readTimeout, final Callable<String> callable) {
        AsyncTask task = new AsyncTask<Object, Integer, String>() {

            @Override
            protected String doInBackground(Object... param) {

                // Parameters arrive in the order passed to execute below, and these indices must
                // stay in step with that call. String.valueOf turns a null body into the text
                // "null", which fetch treats as no body.
                String method = String.valueOf(param[0]);
                String url = String.valueOf(param[1]);
                String body = String.valueOf(param[2]);
                Map<String, String> headers = (Map<String, String>) param[3];
                // These are autoboxed Integer values from execute; unboxing relies on both
                // timeouts having been passed.
                int connectTimeout = (Integer) param[4];
                int readTimeout = (Integer) param[5];

                return fetch(method, url, body, headers, connectTimeout, readTimeout);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread. A cancelled task never calls back. Since
                // fetch reports failures as text, the callback receives error text too.
                if (callable != null && !isCancelled()) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, s);
                    callable.call(s);
                }
            }
        };
        // execute runs tasks one after another on a shared executor, so one slow request delays
        // the later ones started this way.
        task.execute(method, url, body, headers, connectTimeout, readTimeout);
        return task;
    }

    /**
     * 处理参数
     *
     * @param params 参数
     * @param encode 是否需要转码
     */
    private static String handleParams(Map<String, Object> params, boolean encode) {

        try {
            // A null or empty map gives null; on the POST path that means no body is written.
            if (params == null || params.size() < 1) {
                return null;
            }

            boolean first = true;
            StringBuilder body = new StringBuilder();
            // Pairs follow the map's own iteration order; insertion order is kept only by maps
            // that keep it, such as LinkedHashMap.
            for (String param : params.keySet()) {
                if (first) {
                    first = false;
                } else {
                    body.append("&");
                }
                // A null value becomes the text "null", e.g. {k=null} gives "k=null".
                String value = String.valueOf(params.get(param));
                if (encode) {
                    // URLEncoder encodes a space as "+", e.g. {a=1, b=x y} gives "a=1&b=x+y".
                    param = URLEncoder.encode(param, "UTF-8");
                    value = URLEncoder.encode(value, "UTF-8");
                }
                body.append(param).append("=").append(value);
            }
            return body.toString();
        } catch (Exception e) {
            // An encoding failure is also reported as null, the same as an empty map.
            return null;
        }

    }

    /**
     * http 请求
     *
     * @param method         请求方法,POST/GET等
     * @param url            请求地址
     * @param body           主报文
     * @param headers        请求头参数
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取超时时间
     */
    private static String fetch(String method, String url, String body, Map<String, String> headers, int connectTimeout, int readTimeout) {

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;

        BaseUtil.logDebugMsg(ConstantUtil.TAG, url + "\n" + body);
        try {
            URL u = new URL(url);

            // This prefix test is case-sensitive, so only URLs starting with lowercase "https" get
            // the verifier and socket factory set here.
            if (url.startsWith("https")) {
                initDefaultSslSocketFactory();
                HttpsURLConnection httpsConn = (HttpsURLConnection) u.openConnection();
                httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }

            // Redirects are not followed, so a 3xx lands in the non-200 branch, e.g.
            // "网络请求异常，请稍后重试：302".
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            conn.setDoInput(true);

            if (headers != null) {
                for (String key : headers.keySet()) {
                    conn.addRequestProperty(key, headers.get(key));
                }
            }

            // Both null and the literal "null" skip the request body; the async path produces the
            // literal.
            if (body != null && !"null".equals(body)) {
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                // getBytes without a charset uses the platform default, which is UTF-8 on Android.
                os.write(body.getBytes());
                os.flush();
                os.close();
            }

            int status = conn.getResponseCode();
            // Only 200 counts as success; 201 or 204 also come back as the error text with the
            // status.
            if (HttpURLConnection.HTTP_OK == status) {
                is = conn.getInputStream();
                return StringUtil.is2Str(is);
            } else {
                // Failures return text rather than null, so callers can tell them apart only by
                // content.
                return SdkConstant.LT_NETWORK_ABNORMAL_MSG + "：" + status;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return SdkConstant.LT_NETWORK_ABNORMAL_MSG;
        } finally {
            // The finally block releases the streams and the connection on every path, including
            // the returns above.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * 以系统默认的证书校验初始化 https 连接
     */
    private static void initDefaultSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            // This sets the process-wide default factory from the default trust managers. It must
            // run before openConnection for the new connection to pick it up.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * This verifier rejects an empty host name and any listed host, and passes every other host to
     * the platform default verifier.
     */
    private static HostnameVerifier HOSTNAME_VERIFIER = createHostnameVerifier();

    public static final HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                if (TextUtils.isEmpty(hostname))
                    return false;
                // The array is read on each call, so declaring it below this field is harmless.
                // While the array is empty this check never rejects.
                if (Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname))
                    return false;
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }


    private static String[] VERIFY_HOST_NAME_ARRAY = new String[]{

    };

    /**
     * 下载文件到指定路径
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
            // This asks for an uncompressed body, so the bytes written are the file's own bytes.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestMethod("GET");
            connection.connect();
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                File file = new File(strFilePath);

                byte[] buffer = new byte[1024];


                int readSize = 0;
                // There is no length check here: whatever arrives before end of stream is returned
                // as the file. The streams and the connection are released also when a read fails.
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    while ((readSize = in.read(buffer)) != -1) {
                        out.write(buffer, 0, readSize);
                    }
                } finally {
                    connection.disconnect();
                }
                return file;
            } else {
                Log.d(ConstantUtil.TAG, "网络读取失败");
                connection.disconnect();
            }
        } catch (SSLPeerUnverifiedException se) {
            ExceptionReportUtil.report(strUrl + "," + se.getMessage());
        } catch (Exception e) {
            ExceptionReportUtil.report(strUrl + "," + e.getMessage());
        }
        // A non-200 status or an exception returns null. A file opened before an exception may
        // remain on disk.
        return null;
    }

}
